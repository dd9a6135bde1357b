/*
 * Sends the new password to /userCenter/bindPhone as a JSON POST and reads the reply as a
 * ResponseResult carrying a DateUserInfo. The constructor wraps the password in a RegisterReqInfo
 * once, and doInBackground sends that same object.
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
 * 功能描述:绑定手机号
 * Like RegisterByPhoneTask the body carries only the password; the phone is the one the session
 * validated through /sms/validateCode.
 */
public class BindTask extends BaseRequestTask<DateUserInfo> {

    public final String apiPath = "/userCenter/bindPhone";
    private Activity activity;
    private RegisterReqInfo request;

    public BindTask(Activity activity, String psw, RequestListener<ResponseResult<DateUserInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new RegisterReqInfo();
        request.setPassword(psw);
    }

    @Override
    protected ResponseResult<DateUserInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<DateUserInfo> result = null;
        // Any exception from building the type or posting is printed and swallowed, so a failed
        // request returns null and the caller must handle a null result.
        try {
            // The anonymous TypeToken subclass keeps the generic arguments, so the reply is parsed
            // into ResponseResult<DateUserInfo> rather than a raw type.
            Type ttype = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two overrides below only call the base class and add no behaviour of their own.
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
