/*
 * Resets the password by posting a request that carries only the new password to the
 * reset-password endpoint, and returns a ResponseResult<Boolean>. The body is built once in the
 * constructor, and the hooks around the call only delegate to the base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.PswReqInfo;
import com.quariro.myplan.model.data.UpdatePswReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Description:重设密码
 */

public class ResetPasswordTask extends BaseRequestTask<Boolean> {

    private Activity activity;
    /**
     * Declared as PswReqInfo, but it always holds the UpdatePswReqInfo built in the constructor.
     * Only the new-password setter is called on it here.
     */
    private PswReqInfo request;

    public ResetPasswordTask(Activity activity,
                             String newPsw,
                             RequestListener<ResponseResult<Boolean>> listener){
        super(activity, listener);
        this.activity = activity;
        this.request = new UpdatePswReqInfo();
        request.setNewPassword(newPsw);
    }

    /**
     * Instance initializers run before the constructor body, so this path is already set even
     * though it is declared below the constructor.
     */
    public final String apiPath = "/password/resetPassword";

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        try{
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
