/*
 * Queries the user center with a parameterless GET and returns the reply typed as DateUserInfo, or
 * null if the request throws. The overridden setListener, onPreExecute, onProgressUpdate and
 * onPostExecute only delegate to the base class. The listener passed to the constructor therefore
 * receives whatever the base class delivers.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户中心 
 */
public class UserCenterTask extends BaseRequestTask<DateUserInfo> {
	private Activity activity;
	public final String userCenterPath = "/userCenter/queryUserCenter";
	public UserCenterTask(Activity context,RequestListener<ResponseResult<DateUserInfo>> listener){
		super(context, listener);
		this.activity = context;
	}
	
	@Override
	public void setListener(RequestListener<ResponseResult<DateUserInfo>> listener) {
		super.setListener(listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected ResponseResult<DateUserInfo> doInBackground(String... param) {
		ResponseResult<DateUserInfo> restInfo = null;
		super.doInBackground(param);
		try {
			// Captures the generic ResponseResult<DateUserInfo> type so the JSON body is parsed
			// with its payload class.
			Type returnType = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
			restInfo = JsonRequest.get(activity, userCenterPath, null, returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return restInfo;
	}
	
	@Override
	protected void onProgressUpdate(String... progresses) {
		super.onProgressUpdate(progresses);
	}
	
	@Override
	protected void onPostExecute(ResponseResult<DateUserInfo> restResult) {
		// No local handling here; the result, including null, goes straight to the base class.
		super.onPostExecute(restResult);
	}
}
