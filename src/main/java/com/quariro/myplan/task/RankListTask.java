/*
 * Posts a rank-list query to the server and hands the typed reply to the listener given at
 * construction. The constructor builds the request body once with the chosen rank type, so every
 * execution sends the same body. doInBackground returns the parsed result, or null when the
 * request throws.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.RankDataInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.RankListReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 排名列表任务
 */
public class RankListTask extends BaseRequestTask<RankDataInfo> {
	private Activity activity;
	public final String rankPath = "/plan/rank";
	/**
	 * Request body that is reused for every post; only its rank type is set here.
	 */
	private RankListReqInfo requestInfo;
	public RankListTask(Activity context, String rankType,
			RequestListener<ResponseResult<RankDataInfo>> listener) {
		super(context, listener);
		this.activity = context;
		this.requestInfo = new RankListReqInfo();
		requestInfo.setRankType(rankType);
	}

	@Override
	protected ResponseResult<RankDataInfo> doInBackground(String... param) {
		super.doInBackground(param);
		ResponseResult<RankDataInfo> restInfo = null;
		try {
			// The anonymous TypeToken subclass keeps the full generic type, so the reply is parsed
			// into a ResponseResult with a RankDataInfo payload.
			Type returnType = new TypeToken<ResponseResult<RankDataInfo>>() {
			}.getType();
			restInfo = JsonRequest.post(activity, rankPath,requestInfo,returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restInfo;
	}

	/**
	 * 设置异步请求回调函数。
	 * 
	 * @param listener
	 *            异步回调接口
	 */
	@Override
	public void setListener(
			RequestListener<ResponseResult<RankDataInfo>> listener) {
		super.setListener(listener);
	}
	
}
