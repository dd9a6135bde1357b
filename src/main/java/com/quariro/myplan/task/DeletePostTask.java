/*
 * Posts a single post id to the delete endpoint in the background and reports only whether it
 * succeeded. The constructor wraps the id in a single-id request body. Any exception during the
 * request is printed and leaves the result null. No dialog or toast is shown here, so the optional
 * callback is the task's own feedback.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.JustIdReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * DeletePostTask deletePost 删除帖子
 *
 */
public class DeletePostTask extends BaseRequestTask<PlanInfo> {
	private Activity activity;
	public final String url = "/post/deletePost";
	private JustIdReqInfo request;

	private DeletePostCallback callback;

	public DeletePostTask(Activity activity, String id, DeletePostCallback callback) {
		super(activity);
		this.activity = activity;
		request = new JustIdReqInfo();
		request.setId(id);
		this.callback = callback;
	}

	@Override
	protected ResponseResult<PlanInfo> doInBackground(String... params) {

		super.doInBackground(params);
		// Left null when the post throws, so the callback then sees false.
		ResponseResult<PlanInfo> result = null;

		try {
			Type jsonType = new TypeToken<ResponseResult<DateUserInfo>>() {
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

		// A missing callback is allowed. A null result reports false; otherwise the server's
		// success flag is passed through unchanged.
		if (callback != null) {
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
	public void setListener(RequestListener<ResponseResult<PlanInfo>> listener) {
		super.setListener(listener);
	}

	public interface DeletePostCallback {
		public void onResult(boolean response);
	}
}
