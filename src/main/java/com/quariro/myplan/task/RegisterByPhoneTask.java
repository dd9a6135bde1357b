/*
 * Registers through the register-by-phone endpoint, sending a RegisterReqInfo that holds only the
 * password given to the constructor, and parses the reply as a ResponseResult<DateUserInfo>. The
 * path is written inline in doInBackground rather than kept in a field, and the lifecycle hooks
 * only delegate to the base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.RegisterReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:根据手机号注册
 */

public class RegisterByPhoneTask extends BaseRequestTask<DateUserInfo> {

    private Activity activity;
    /**
     * Package-private, unlike the other fields, so classes in the same package can read it or
     * replace it before the task runs.
     */
    RegisterReqInfo request;

    public RegisterByPhoneTask(Activity activity, String psw, RequestListener<ResponseResult<DateUserInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new RegisterReqInfo();
        request.setPassword(psw);
    }

    @Override
    protected ResponseResult<DateUserInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<DateUserInfo> result = null;

        try {
            Type ttype = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
            result = JsonRequest.post(activity, "/user/registerByPhone", request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }


        return result;
    }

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
