/*
 * Fetches the list of VIP order details with a GET request that carries no parameters. The parsed
 * list reaches the listener that the constructor gives to the base task. No request body or filter
 * is built. An exception is printed and leaves the result null. The lifecycle hooks only delegate
 * to the base task.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.WXOrderDetail;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ListVipOrderTask extends BaseRequestTask<List<WXOrderDetail>> {
	private Activity activity;
	public final String url = "/vipOrder/listVipOrder";

	public ListVipOrderTask(Activity activity, RequestListener<ResponseResult<List<WXOrderDetail>>> listener) {
		super(activity, listener);
		this.activity = activity;
	}

	@Override
	protected ResponseResult<List<WXOrderDetail>> doInBackground(String... params) {

		ResponseResult<List<WXOrderDetail>> result = null;
		super.doInBackground(params);

		try {
			// A null map means the GET is sent without query parameters.
			HashMap<String, String> reqParams = null;
			Type reponseType = new TypeToken<ResponseResult<List<WXOrderDetail>>>() {
			}.getType();
			result = JsonRequest.get(activity, url, reqParams, reponseType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the GET throws, so the base task receives null.
		return result;

	}

	@Override
	protected void onPostExecute(final ResponseResult<List<WXOrderDetail>> result) {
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

	@Override
	public void setListener(RequestListener<ResponseResult<List<WXOrderDetail>>> listener) {
		super.setListener(listener);
	}
}
