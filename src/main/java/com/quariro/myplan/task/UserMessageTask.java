/*
 * Posts a filtered user-message query and stores each returned message in the local database.
 * Server message kinds are mapped onto grouped types for the message list. The constructor fixes
 * the filter (read flag and summary type) in a request body that is sent on every execution. After
 * a successful reply, onPostExecute writes the rows first and only then hands the result to the
 * base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UseMsgInfo;
import com.quariro.myplan.model.data.UseMsgGReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户消息
 */
public class UserMessageTask extends
		BaseRequestTask<ListDataInfo<UseMsgInfo>> {

	private Activity activity;
	public final String userMessagePath = "/userMessage/listUserMessage";
	private UseMsgGReqInfo requestInfo;

	public UserMessageTask(Activity context, boolean isRead, String messageSummaryType) {
		super(context);
		this.activity = context;
		requestInfo = new UseMsgGReqInfo();
		requestInfo.setRead(isRead);
		requestInfo.setUserMessageSummaryType(messageSummaryType);
	}

	@Override
	protected ResponseResult<ListDataInfo<UseMsgInfo>> doInBackground(
			String... param) {
		super.doInBackground(param);
		ResponseResult<ListDataInfo<UseMsgInfo>> restInfo = null;
		try {
			Type returnType = new TypeToken<ResponseResult<ListDataInfo<UseMsgInfo>>>() {
			}.getType();
			restInfo = JsonRequest.post(activity, userMessagePath,requestInfo,returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restInfo;
	}

	@Override
	protected void onPostExecute(ResponseResult<ListDataInfo<UseMsgInfo>> result) {
		if (result != null && result.success) {
			// Only the rows of the list wrapper are stored; the wrapper's other fields are not
			// used here.
			List<UseMsgInfo> messages = result.resultObject.getRows();
			saveMessages(messages);
		}
		super.onPostExecute(result);
	}

	/**
	 * Each message becomes one MsgInfoTable row plus one MsgTypeTable row. The server's user
	 * message id fills both messageId and userMessageId, and sender details are copied from
	 * getSourceUser().
	 */
	private void saveMessages(List<UseMsgInfo> messages) {
		UseMsgInfo tempInfo;
		MsgInfoTable msgInfo;
		for (int i = 0; i < messages.size(); i++) {
			tempInfo = messages.get(i);
			msgInfo = new MsgInfoTable();
			String messgeType = tempInfo.getUserMessageType();
			msgInfo.setContent(tempInfo.getContent());
			msgInfo.setCreateTime(tempInfo.getCreateTime());
			msgInfo.setMessageId(tempInfo.getUserMessageId());
			msgInfo.setUserMessageId(tempInfo.getUserMessageId());
			msgInfo.setRead(tempInfo.isRead());
			msgInfo.setAvatar(tempInfo.getSourceUser().avatar);
			msgInfo.setNickName(tempInfo.getSourceUser().nickName);
			msgInfo.setReferId(tempInfo.getReferId());
			msgInfo.setLinkId(tempInfo.getLinkId());
			// The receiver is the signed-in user, read from the application-wide user info.
			msgInfo.setReceiverUserId(MpApplication.userInfo.user.userId);
			msgInfo.setUserId(tempInfo.getSourceUser().userId);
			msgInfo.setUserType(tempInfo.getSourceUser().userType);
			msgInfo.setSignature(tempInfo.getSourceUser().signature);
			// A kind not matched below still saves a type row with nothing set, and the message
			// keeps its raw kind.
			MsgTypeTable msgType = new MsgTypeTable();			
			if ("-1".equals(messgeType)) {
				msgType.setMessageType(messgeType);
				msgType.setTitle("系统消息");
			}
			// Post comments and comment replies collapse into one "COMMENT" group; for example,
			// "REPLY_COMMENT" is stored as "COMMENT" with the title 评论消息.
			if ("COMMENT_POST".equals(messgeType) || "REPLY_COMMENT".equals(messgeType)) {
				messgeType = "COMMENT";
				msgType.setMessageType("COMMENT");
				msgType.setTitle("评论消息");
			}
			// Likes on posts and likes on comments collapse into "LIKE". These checks test the
			// possibly rewritten value, but "COMMENT" matches neither of them, so a kind lands in
			// at most one group.
			if ("LIKE_POST".equals(messgeType) || "LIKE_COMMENT".equals(messgeType)) {
				messgeType = "LIKE";
				msgType.setMessageType("LIKE");
				msgType.setTitle("点赞消息");
			}
			LocalDatabase.getInstance().saveMsgType(msgType);
			// The message keeps the grouped kind, so it matches the type row saved just above.
			msgInfo.setUserMessageType(messgeType);
			LocalDatabase.getInstance().saveMsgInfo(msgInfo);
		}
		
	}

	/**
	 * 设置异步请求回调函数。
	 * 
	 * @param listener
	 *            异步回调接口
	 */
	@Override
	public void setListener(
			RequestListener<ResponseResult<ListDataInfo<UseMsgInfo>>> listener) {
		super.setListener(listener);
	}

}
