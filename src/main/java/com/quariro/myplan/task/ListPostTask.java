/*
 * Loads a page of posts by posting paging strings plus a posting-user id and a category id to the
 * post list endpoint. The constructor copies each value into the request without checks. The
 * parsed page reaches the listener that the constructor gives to the base task. An exception in
 * the background step is printed and leaves the result null.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.PostListGReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ListPostTask extends BaseRequestTask<ListDataInfo<Posts>> {
    private Activity activity;
    public final String url = "/post/listPost";
    private PostListGReqInfo request;

    /**
     * Order is max, start, user id, then category id, unlike the comment and plan list tasks; all
     * are strings, so a swapped call compiles.
     */
    public ListPostTask(Activity activity, String max, String start, String postUserId,
                        String postCategoryId, RequestListener<ResponseResult<ListDataInfo<Posts>>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new PostListGReqInfo();
        request.setPostCategoryId(postCategoryId);
        request.setPostUserId(postUserId);
        request.setMax(max);
        request.setStart(start);
    }

    @Override
    protected ResponseResult<ListDataInfo<Posts>> doInBackground(
            String... params) {
        super.doInBackground(params);
        // Stays null when the post throws.
        ResponseResult<ListDataInfo<Posts>> result = null;

        try {
            Type postRsType = new TypeToken<ResponseResult<ListDataInfo<Posts>>>() {
            }.getType();
            result = JsonRequest.post(activity, url, request, postRsType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setListener(
            RequestListener<ResponseResult<ListDataInfo<Posts>>> listener) {
        super.setListener(listener);
    }

}
