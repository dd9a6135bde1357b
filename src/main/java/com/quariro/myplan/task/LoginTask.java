/*
 * Posts a LoginRequest holding a provider's sign-in data to /third/auth/login and parses the reply
 * as a ResponseResult with a DateUserInfo. The constructor leaves the request null. setRequest
 * fills it, and doInBackground reads it later on the worker thread.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.LoginRequest;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:第三方(QQ/微信)登录
 * The path is one of ApiClient's RSA paths, so the LoginRequest body is sealed with RsaCipher.
 * setRequest has to be called before execute.
 */
public class LoginTask extends BaseRequestTask<DateUserInfo> {

    public final String apiPath = "/third/auth/login";
    private Activity activity;
    private LoginRequest request;

    public LoginTask(Activity activity, RequestListener<ResponseResult<DateUserInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    /**
     * Replaces the body to send; the object is stored as given, not copied, so changes made to it
     * before the request runs are sent too.
     */
    public void setRequest(LoginRequest request) {
        this.request = request;
    }

    @Override
    protected ResponseResult<DateUserInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<DateUserInfo> result = null;
        // Exceptions are printed and swallowed, so a failed login returns null rather than
        // throwing.
        try {
            Type ttype = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two overrides below only delegate to the base class.
     */
    @Override
    protected void onPostExecute(ResponseResult<DateUserInfo> result) {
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
