/*
 * Requests the banner list by posting a body to the community banner endpoint, optionally carrying
 * a post category id. The constructor sets the category id only when it is non-empty. After the
 * response the base task handles the result first. Then a callback, if present, gets the success
 * flag. The constructor takes no listener; one can be attached later through setListener.
 */
package com.quariro.myplan.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quariro.myplan.model.Banner;
import com.quariro.myplan.model.BannerGReqInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ListBannerTask extends BaseRequestTask<List<Banner>> {
	private Activity activity;
	public final String url = "/community/listBanner";
	private BannerGReqInfo request;

	private BannerCallback callback;

	public ListBannerTask(Activity activity, String postCategoryId) {
		super(activity);
		this.activity = activity;
		request = new BannerGReqInfo();
		// Both null and an empty string skip the setter, leaving the field at its default in the
		// request body.
		if (!TextUtils.isEmpty(postCategoryId)) {
			request.setPostCategoryId(postCategoryId);
		}
	}

	@Override
	protected ResponseResult<List<Banner>> doInBackground(String... params) {

		super.doInBackground(params);
		// Stays null if the post throws.
		ResponseResult<List<Banner>> result = null;

		try {
			Type reponseType = new TypeToken<ResponseResult<List<Banner>>>() {
			}.getType();
			result = JsonRequest.post(activity, url, request, reponseType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(final ResponseResult<List<Banner>> result) {
		super.onPostExecute(result);
		if (callback != null) {
			// A null result reports false; otherwise the server's success flag is passed on.
			callback.onResult((result == null) ? false : result.success);
		}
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
	public void setListener(RequestListener<ResponseResult<List<Banner>>> listener) {
		super.setListener(listener);
	}

	public interface BannerCallback {
		public void onResult(boolean response);
	}
}
