/*
 * Logs in with a phone number and password. The constructor puts both values into a two-key map,
 * and doInBackground posts that map to /user/login, parsing the reply as a ResponseResult with a
 * DateUserInfo. The map is built once, so each run sends the values given at construction.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 功能描述:手机号+密码登录
 * The body {"phone","password"} goes to one of ApiClient's RSA paths, so it is sealed with
 * RsaCipher.
 */
public class PasswordLoginTask extends BaseRequestTask<DateUserInfo> {

    public final String apiPath = "/user/login";
    private Activity activity;
    private HashMap<String, String> request;

    public PasswordLoginTask(Activity activity, String phone, String password,
                             RequestListener<ResponseResult<DateUserInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        // The keys "phone" and "password" become the JSON field names; HashMap accepts null
        // values, so a null phone or password is stored as given.
        request = new HashMap<String, String>();
        request.put("phone", phone);
        request.put("password", password);
    }

    @Override
    protected ResponseResult<DateUserInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<DateUserInfo> result = null;
        // Any exception during the request is printed and swallowed, so a failed login returns
        // null.
        try {
            Type ttype = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two overrides below only call the base class.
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
