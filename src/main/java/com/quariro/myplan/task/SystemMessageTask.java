/*
 * Fetches the system message list with a parameterless GET. On a successful reply it stores each
 * message, and the shared system-message type, in the local database before the base class passes
 * the result on. Each stored row is tagged with the current user's id as receiver and with type
 * "-1", the same code UserMessageTask maps to the system-message title.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.SysMsgInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageTask extends BaseRequestTask<List<SysMsgInfo>>{

	private Activity activity;
	public final String systemMessagePath = "/systemMessage/listSystemMessage";

	public SystemMessageTask(Activity context) {
		super(context);
		this.activity = context;
	}
	
	@Override
	protected ResponseResult<List<SysMsgInfo>> doInBackground(String... param) {
		ResponseResult<List<SysMsgInfo>> restInfo = null;
		super.doInBackground(param);
		try {
			Type returnType = new TypeToken<ResponseResult<List<SysMsgInfo>>>() {}.getType();
			// A null parameter object is passed, so the GET carries no request data; if it throws,
			// restInfo stays null.
			restInfo = JsonRequest.get(activity, systemMessagePath, null,returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return restInfo;
	}
	
	@Override
	protected void onPostExecute(ResponseResult<List<SysMsgInfo>> result) {
		// A null or unsuccessful result skips storage entirely but still reaches
		// super.onPostExecute below.
		if (result != null && result.success) {
			List<SysMsgInfo> resultObject = result.resultObject;
			MsgInfoTable msgInfo;
			for (int i = 0; i < resultObject.size(); i++) {
				SysMsgInfo m = resultObject.get(i);
				msgInfo = new MsgInfoTable();
				msgInfo.setCanShare(m.getCanShare());
				msgInfo.setContent(m.getContent());
				msgInfo.setCreateTime(m.getCreateTime());
				msgInfo.setDetailUrl(m.getDetailUrl());
				msgInfo.setMessageId(m.getMessageId());
				msgInfo.setTitle(m.getTitle());
				msgInfo.setReadTimes(m.getReadTimes());
				msgInfo.setReceiverUserId(MpApplication.userInfo.user.userId);				
				// Image URLs are joined with semicolons: ["a.png","b.png"] becomes "a.png;b.png",
				// and a null or empty list stores "".
				String imageUrls = "";
				List<String> tempUrls = m.getImageUrls();
				if (tempUrls != null && tempUrls.size() > 0) {
					for (int j = 0; j < tempUrls.size(); j++) {
						imageUrls = j == 0 ? tempUrls.get(j) : imageUrls + ";" + tempUrls.get(j);
					}
				}
				msgInfo.setImageUrls(imageUrls);
				msgInfo.setUserMessageType("-1");
				MsgTypeTable msgType = new MsgTypeTable();
				msgType.setMessageType("-1");
				msgType.setTitle("系统消息");
				// The same "-1" type row is saved once per message; with an empty list nothing is
				// saved at all.
				LocalDatabase.getInstance().saveMsgType(msgType);
				LocalDatabase.getInstance().saveMsgInfo(msgInfo);
			}			

		}
		// Called after the database writes, so the base class handles the result only once the
		// rows are stored.
		super.onPostExecute(result);
	}
	
	/**
	 * 设置异步请求回调函数。
	 * 
	 * @param listener
	 *            异步回调接口
	 */
	@Override
	public void setListener(
			RequestListener<ResponseResult<List<SysMsgInfo>>> listener) {
		super.setListener(listener);
	}
	
}
