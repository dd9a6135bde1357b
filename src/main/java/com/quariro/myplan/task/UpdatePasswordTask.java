/*
 * Posts both the old and the new password to the update-password endpoint and returns a
 * ResponseResult<Boolean>. Both values are fixed in the constructor on a fresh UpdatePswReqInfo,
 * which the background step sends once. No dialog or result handling is added beyond the base
 * class calls.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.UpdatePswReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:修改密码
 */

public class UpdatePasswordTask extends BaseRequestTask<Boolean> {

    public final String apiPath = "/password/updatePassword";
    private Activity activity;
    private UpdatePswReqInfo request;

    public UpdatePasswordTask(Activity activity,
                              String oldPsw,
                              String newPsw,
                              RequestListener<ResponseResult<Boolean>> listener){
        super(activity, listener);
        this.activity = activity;
        // Both setters run on the same fresh object, so one request holds the old and the new
        // password together.
        this.request = new UpdatePswReqInfo();
        request.setNewPassword(newPsw);
        request.setOldPassword(oldPsw);
    }

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        try{
            // Any exception during the post is printed and dropped, leaving result null for
            // onPostExecute.
            Type ttype = new TypeToken<ResponseResult<Boolean>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<Boolean> result) {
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
