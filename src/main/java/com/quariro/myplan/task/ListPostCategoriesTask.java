/*
 * Fetches the list of post categories by posting to the categories endpoint. It reuses the banner
 * request body so that an optional category id can be sent. The id is set only when it is
 * non-empty. The result goes first to the base task, which holds the listener from the
 * constructor. After that, a callback of the banner callback type, if present, gets the success
 * flag. A background failure becomes a null result.
 */
package com.quariro.myplan.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quariro.myplan.model.BannerGReqInfo;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListPostCategoriesTask extends BaseRequestTask<ArrayList<PostCategoryInfo>> {
	private Activity activity;
	public final String url = "/post/postCategories";
	private BannerGReqInfo request;

	/**
	 * Typed with the callback interface declared in ListBannerTask rather than one of its own.
	 */
	private ListBannerTask.BannerCallback callback;

	public ListPostCategoriesTask(Activity activity, String postCategoryId, RequestListener<ResponseResult<ArrayList<PostCategoryInfo>>> listener) {
		super(activity, listener);
		this.activity = activity;
		request = new BannerGReqInfo();
		// Null and an empty string both leave the id unset in the request body.
		if (!TextUtils.isEmpty(postCategoryId)) {
			request.setPostCategoryId(postCategoryId);
		}
	}

	@Override
	protected ResponseResult<ArrayList<PostCategoryInfo>> doInBackground(String... params) {

		super.doInBackground(params);
		ResponseResult<ArrayList<PostCategoryInfo>> result = null;

		try {
			Type reponseType = new TypeToken<ResponseResult<ArrayList<PostCategoryInfo>>>() {
			}.getType();
			result = JsonRequest.post(activity, url, request, reponseType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(final ResponseResult<ArrayList<PostCategoryInfo>> result) {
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
	public void setListener(RequestListener<ResponseResult<ArrayList<PostCategoryInfo>>> listener) {
		super.setListener(listener);
	}
}
