/*
 * Creates a post in three steps. The constructor assembles a PostCReqInfo from a category id,
 * content, optional image URLs and a device description. doInBackground posts it to the
 * create-post endpoint, and onPostExecute finishes the hosting activity when the reply carries a
 * post object. A null or empty reply leaves the activity open.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.PostCReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CreatePostTask extends BaseRequestTask<Posts> {

    private Activity activity;
    private PostCReqInfo request;
    public final String apiPath = "/post/createPost";

    public CreatePostTask(Activity activity,
                          String postCategoryId,
                          String content,
                          List<String> imageUrls,
                          RequestListener<ResponseResult<Posts>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new PostCReqInfo();
        // This PostCategoryInfo carries only the category id.
        PostCategoryInfo post = new PostCategoryInfo();
        post.setPostCategoryId(postCategoryId);
        request.setPostCategory(post);
        request.setContent(content);
        request.setDeviceType(DeviceInfo.getDeviceModel() + " " + DeviceInfo.getOsVersion());
        // Image URLs are attached only when the list is non-null and non-empty, so an empty list
        // leaves the request's image field at whatever PostCReqInfo holds by default.
        if(imageUrls != null && imageUrls.size() > 0){
            request.setImageUrls(imageUrls);
        }
    }

    @Override
    protected ResponseResult<Posts> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Posts> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<Posts>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finishing depends on resultObject, not on success. A reply that has a post object closes the
     * screen, while a null result from a thrown exception, or a reply without an object, keeps it
     * open. The super call runs before finish.
     */
    @Override
    protected void onPostExecute(ResponseResult<Posts> result) {
        super.onPostExecute(result);
        if(result != null && result.resultObject != null){
            activity.finish();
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
    public void setListener(RequestListener<ResponseResult<Posts>> listener) {
        super.setListener(listener);
    }
}
