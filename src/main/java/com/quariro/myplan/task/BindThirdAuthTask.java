/*
 * Posts a caller-built LoginRequest to the bind-third-auth endpoint in the background and returns
 * the reply as a ResponseResult<Boolean>. The constructor stores the activity and request and
 * passes the listener to BaseRequestTask. onPreExecute opens a loading dialog on the activity, and
 * onPostExecute closes it once a result arrives, even when that result is null.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.LoginRequest;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:绑定社交账号
 */

public class BindThirdAuthTask extends BaseRequestTask<Boolean> {

    public final String apiPath = "/userCenter/bindThirdAuth";
    /**
     * Must be a BaseActivity, because the pre- and post-execute hooks cast it to that type to open
     * and close the loading dialog.
     */
    private Activity activity;
    private LoginRequest request;

    public BindThirdAuthTask(Activity activity,
                             LoginRequest request,
                             RequestListener<ResponseResult<Boolean>> listener) {
        super(activity, listener);
        this.activity = activity;
        this.request = request;
    }

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        // Any exception from building the type or from the post is printed and swallowed, so a
        // failure reaches onPostExecute as a null result rather than as a thrown error.
        try{
            // The anonymous TypeToken subclass keeps the full generic type ResponseResult<Boolean>
            // at runtime, so the reply can be parsed into it despite erasure.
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
