/*
 * Loads a page of comments for one post by posting the post id and two paging strings to the
 * comment list endpoint. The strings are copied as the caller passes them; nothing here checks,
 * converts or defaults them. The parsed page reaches the listener that the constructor gives to
 * the base task. Any exception is printed and leaves the result null.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.CommentListGReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ListCommentTask extends BaseRequestTask<ListDataInfo<Comments>> {
	private Activity activity;
	public final String url = "/comment/listComment";
	private CommentListGReqInfo request;

	/**
	 * Parameter order is post id, then max, then start; all three are strings, so a swapped call
	 * still compiles.
	 */
	public ListCommentTask(Activity activity, String postId, String max, String start,
			RequestListener<ResponseResult<ListDataInfo<Comments>>> listener) {
		super(activity, listener);
		this.activity = activity;
		request = new CommentListGReqInfo();
		request.setPostId(postId);
		request.setMax(max);
		request.setStart(start);
	}

	@Override
	protected ResponseResult<ListDataInfo<Comments>> doInBackground(
			String... params) {
		super.doInBackground(params);
		// Stays null when the post throws, and the base task receives null.
		ResponseResult<ListDataInfo<Comments>> result = null;

		try {
			Type reponseType = new TypeToken<ResponseResult<ListDataInfo<Comments>>>() {
            }.getType();
			result = JsonRequest.post(activity, url, request, reponseType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setListener(
			RequestListener<ResponseResult<ListDataInfo<Comments>>> listener) {
		super.setListener(listener);
	}

}
