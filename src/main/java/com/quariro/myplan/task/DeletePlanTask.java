/*
 * Sends a delete request for one plan id to the server and reports the outcome on the hosting
 * activity. The constructor wraps the id in a single-id request body, and the background step
 * posts it. Any exception is printed and leaves the result null, which counts as a failure. A
 * loading dialog is shown before the request. Afterwards the dialog is closed, a success or error
 * toast appears, the plan's alarm is cancelled on success, and the optional callback receives a
 * success flag.
 */
package com.quariro.myplan.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.JustIdReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.ReminderUtils;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;

import java.lang.reflect.Type;

/**
 * 
 * DeletePlanTask deletePlan 删除计划
 *
 */
public class DeletePlanTask extends BaseRequestTask<PlanInfo> {
	/**
	 * Must be a BaseActivity, because the pre-execute and post-execute steps cast it to show and
	 * close the loading dialog.
	 */
	private Activity activity;
	public final String url = "/plan/deletePlan";
	/**
	 * Built once in the constructor; its id is read again after the response to build the reminder
	 * whose alarm is cancelled.
	 */
	private JustIdReqInfo request;
	private DeletePlanCallback callback;

	public DeletePlanTask(Activity activity, String id, DeletePlanCallback callback) {
		super(activity);
		this.activity = activity;
		request = new JustIdReqInfo();
		request.setId(id);
		this.callback = callback;
	}

	@Override
	protected ResponseResult<PlanInfo> doInBackground(String... params) {

		super.doInBackground(params);
		// Stays null when the post throws, and the post-execute step then takes the error branch.
		ResponseResult<PlanInfo> result = null;

		try {
			// The anonymous TypeToken subclass keeps the full generic type, so the body is parsed
			// as a result envelope holding a PlanInfo.
			Type jsonType = new TypeToken<ResponseResult<PlanInfo>>() {
			}.getType();
			result = JsonRequest.post(activity, url, request, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	@Override
	protected void onPostExecute(final ResponseResult<PlanInfo> result) {
		super.onPostExecute(result);

		((BaseActivity) activity).closeLoadingDialog();

		// A null result and a result whose success flag is false both fall to the error toast.
		if (result != null && result.success) {
			TastyToast.makeText(activity, TextUtils.isEmpty(result.msg) ? "删除成功" : result.msg, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
			// The deleted plan's alarm and stored reminder go with it.
			RemindInfo remind = new RemindInfo();
			remind.setPlanId(request.getId());
			ReminderUtils.cancelAlarm(activity, remind, true);
		} else {
			String msg = (result != null && !TextUtils.isEmpty(result.msg)) ? result.msg : "删除失败，请稍后再试";
			TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
		}

		// Runs on both branches, after the toast and alarm work; a null result reports false.
		if (callback != null) {
			callback.onResult((result == null) ? false : result.success);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((BaseActivity) activity).showLoadingDialog(null, true, false);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}

	@Override
	public void setListener(RequestListener<ResponseResult<PlanInfo>> listener) {
		super.setListener(listener);
	}

	public interface DeletePlanCallback {
		public void onResult(boolean response);
	}
}
