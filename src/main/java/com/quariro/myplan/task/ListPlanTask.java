/*
 * Loads a page of plans by posting a plan state, a keyword and two paging strings to the plan list
 * endpoint. The parsed page reaches the listener that the constructor gives to the base task.
 * Every constructor argument is set on the request without checks or defaults. Any exception in
 * the background step is printed and turns into a null result.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.PlanListGReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ListPlanTask extends BaseRequestTask<ListDataInfo<PlanInfo>> {
	private Activity activity;
	public final String url = "/plan/listPlan";
	private PlanListGReqInfo request;

	/**
	 * Parameter order is state, max, keyword, start; all four are strings, so a swapped call still
	 * compiles.
	 */
	public ListPlanTask(Activity activity, String planState, String max, String keyword, String start,
			RequestListener<ResponseResult<ListDataInfo<PlanInfo>>> listener) {
		super(activity, listener);
		this.activity = activity;
		request = new PlanListGReqInfo();
		request.setPlanState(planState);
		request.setKeyword(keyword);
		request.setMax(max);
		request.setStart(start);
	}

	@Override
	protected ResponseResult<ListDataInfo<PlanInfo>> doInBackground(String... params) {
		super.doInBackground(params);
		// Stays null when the post throws; the base task then receives null.
		ResponseResult<ListDataInfo<PlanInfo>> result = null;

		try {
			Type reponseType = new TypeToken<ResponseResult<ListDataInfo<PlanInfo>>>() {
            }.getType();
			result = JsonRequest.post(activity, url, request, reponseType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setListener(RequestListener<ResponseResult<ListDataInfo<PlanInfo>>> listener) {
		super.setListener(listener);
	}

}
