/*
 * Builds a comment request from plain values, posts it to the create-comment endpoint and returns
 * the created Comments in a ResponseResult. The constructor wraps the post id and the target
 * comment id in bare Posts and Comments objects that carry only their ids. It also adds the
 * content, the image URL and a device description, and doInBackground sends that object once. No
 * dialog is shown, and the hooks around the call only delegate to the base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.CommentReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:添加评论
 */

public class CreateCommentTask extends BaseRequestTask<Comments> {

    private Activity activity;
    private CommentReqInfo request;
    public final String apiPath = "/comment/createComment";

    public CreateCommentTask(Activity activity,
                             String postId,
                             String toCommentId,
                             String content,
                             String imageUrl,
                             RequestListener<ResponseResult<Comments>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new CommentReqInfo();
        Posts post = new Posts();
        post.setPostId(postId);
        request.setPost(post);
        // The reply target is a Comments holding only toCommentId, and the toComment object is
        // always set, even when toCommentId is null.
        Comments comment = new Comments();
        comment.setCommentId(toCommentId);
        request.setToComment(comment);
        request.setContent(content);
        request.setImageUrl(imageUrl);
        // The device text is the model and the OS version joined by one space. For example, model
        // A1 and version 13 give "A1 13".
        request.setDeviceType(DeviceInfo.getDeviceModel() + " " + DeviceInfo.getOsVersion());
    }

    @Override
    protected ResponseResult<Comments> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Comments> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<Comments>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<Comments> result) {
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
}
