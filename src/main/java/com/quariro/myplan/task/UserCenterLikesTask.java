/*
 * Fetches likes data for one user. The constructor wraps the user id in a UserIdReqInfo, and
 * doInBackground posts it to the likes endpoint and parses the reply as a
 * ResponseResult<UserCenterLikesInfo>. No dialog or other UI work happens here, and onPostExecute
 * only calls the base class with the result.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserCenterLikesInfo;
import com.quariro.myplan.model.data.UserIdReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserCenterLikesTask extends BaseRequestTask<UserCenterLikesInfo> {

    public final String apiPath = "/userCenter/likes";
    private Activity activity;
    private UserIdReqInfo request;

    public UserCenterLikesTask(Activity activity,
                               String userId,
                               RequestListener<ResponseResult<UserCenterLikesInfo>> listener){
        super(activity, listener);
        this.activity = activity;
        // Built once, so the user id is fixed for the life of this task instance.
        this.request = new UserIdReqInfo();
        request.setUserId(userId);
    }

    @Override
    protected ResponseResult<UserCenterLikesInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<UserCenterLikesInfo> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<UserCenterLikesInfo>>(){}.getType();
            // A thrown exception is printed and leaves result null.
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<UserCenterLikesInfo> result) {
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
