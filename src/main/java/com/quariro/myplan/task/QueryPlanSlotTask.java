/*
 * Posts a time range and a user id to the plan slot endpoint and returns a list of strings. The
 * result reaches the listener that the constructor gives to the base task. The times are strings
 * passed through as given; nothing here parses them or checks that start precedes end. A loading
 * dialog is shown before the request and closed after the base task has handled the result.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.PlanSlotReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class QueryPlanSlotTask extends BaseRequestTask<List<String>> {
	private Activity activity;
	public final String url = "/planSlot/queryPlanSlot";
	private PlanSlotReqInfo request;

	/**
	 * Order is start time, end time, then user id; all are strings, so a swapped call still
	 * compiles.
	 */
	public QueryPlanSlotTask(Activity activity, String startTime, String endTime, String userId,
			RequestListener<ResponseResult<List<String>>> listener) {
		super(activity, listener);

		this.activity = activity;
		request = new PlanSlotReqInfo();
		request.setStartTime(startTime);
		request.setEndTime(endTime);
		request.setUserId(userId);
	}

	@Override
	protected ResponseResult<List<String>> doInBackground(String... params) {

		super.doInBackground(params);
		// Stays null when the post throws.
		ResponseResult<List<String>> result = null;

		try {
			Type jsonType = new TypeToken<ResponseResult<List<String>>>() {
			}.getType();
			result = JsonRequest.post(activity, url, request, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	@Override
	protected void onPostExecute(final ResponseResult<List<String>> result) {
		// The dialog closes after the base task's handling, on any result including null.
		super.onPostExecute(result);
		((BaseActivity) activity).closeLoadingDialog();
	}

	@Override
	protected void onPreExecute() {
		// The cast requires the activity to be a BaseActivity; otherwise it throws before the
		// request starts.
		super.onPreExecute();
		((BaseActivity) activity).showLoadingDialog(null, true, false);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}

	@Override
	public void setListener(RequestListener<ResponseResult<List<String>>> listener) {
		super.setListener(listener);
	}

}
