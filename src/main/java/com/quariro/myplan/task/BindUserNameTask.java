/*
 * Wraps a user name in a new BindPlanIDReqInfo and posts it to the bind-user-name endpoint in the
 * background, returning the server's ResponseResult<Boolean>. The request body is fixed at
 * construction. A loading dialog on the hosting BaseActivity opens before the call and closes
 * after it, whether or not the call succeeded.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.BindPlanIDReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Description:绑定planID
 */

public class BindUserNameTask extends BaseRequestTask<Boolean> {

    public final String apiPath = "/userCenter/bindUserName";
    private Activity activity;
    /**
     * Built once in the constructor with only the user name set, and doInBackground posts this
     * same object.
     */
    private BindPlanIDReqInfo request;

    public BindUserNameTask(Activity activity,
                            String userName,
                            RequestListener<ResponseResult<Boolean>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new BindPlanIDReqInfo();
        request.setUserName(userName);
    }

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        // A failed post leaves result null, and that null is what onPostExecute and its super call
        // then receive.
        try{
            Type ttype = new TypeToken<ResponseResult<Boolean>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Closes the dialog after the super call whatever the result, pairing with the open in
     * onPreExecute. The cast throws if the activity is not a BaseActivity.
     */
    @Override
    protected void onPostExecute(ResponseResult<Boolean> result) {
        super.onPostExecute(result);
        ((BaseActivity)activity).closeLoadingDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((BaseActivity)activity).showLoadingDialog(null, true, false);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void setListener(RequestListener<ResponseResult<Boolean>> listener) {
        super.setListener(listener);
    }
}
