/*
 * Records or reverts an action of a given type on a referenced item by posting to the action-log
 * endpoint. Both constructors build the same request body from the action type, the referenced id
 * and a direction string chosen by the boolean flag. Only the second constructor also gives a
 * listener to the base task. The post-execute step adds nothing beyond the base task, so any
 * result handling comes from there.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.LikeInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.DoActionReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * DoActionTask doAction 执行或撤销操作
 *
 */
public class DoActionTask extends BaseRequestTask<LikeInfo> {
	private Activity activity;
	public final String url = "/actionLog/doAction";
	private DoActionReqInfo request;

	public DoActionTask(Activity activity, boolean isDo, String actionType, String referId) {
		super(activity);
		this.activity = activity;
		request = new DoActionReqInfo();
		request.setActionType(actionType);
		// true maps to "DO" and false to "UNDO". For example, isDo false with referId "42" asks
		// for the action on "42" to be undone.
		request.setDirection(isDo ? "DO" : "UNDO");
		request.setReferId(referId);
	}

	public DoActionTask(Activity activity, boolean isDo, String actionType, String referId, RequestListener<ResponseResult<LikeInfo>> listener) {
		super(activity, listener);
		this.activity = activity;
		request = new DoActionReqInfo();
		request.setActionType(actionType);
		request.setDirection(isDo ? "DO" : "UNDO");
		request.setReferId(referId);
	}

	@Override
	protected ResponseResult<LikeInfo> doInBackground(String... params) {

		super.doInBackground(params);
		// Null when the post throws; the base task receives it as is.
		ResponseResult<LikeInfo> result = null;

		try {
			Type jsonType = new TypeToken<ResponseResult<LikeInfo>>() {
			}.getType();
			result = JsonRequest.post(activity, url, request, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	@Override
	protected void onPostExecute(final ResponseResult<LikeInfo> result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}
}
