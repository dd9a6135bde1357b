/*
 * Checks an SMS verification code with the server. The constructor packs the phone, code and zone
 * into a ValidateCodeReqInfo, doInBackground posts it to the validate-code endpoint, and
 * onPostExecute reports the outcome. On success an optional ValidateCodeCallback receives true;
 * any other outcome passes false and shows an error toast. No listener is given to the base class,
 * so this class reports through the callback.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.ValidateCodeReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;

import java.lang.reflect.Type;

public class ValidateCodeTask extends BaseRequestTask<Boolean> {

    private Activity activity;
    private ValidateCodeReqInfo request;
    private ValidateCodeCallback callback;

    public ValidateCodeTask(Activity activity,
                            String phone,
                            String code,
                            String zone,
                            ValidateCodeCallback callback){
        super(activity);
        this.activity = activity;
        request = new ValidateCodeReqInfo();
        request.setCode(code);
        request.setPhone(phone);
        request.setZone(zone);
        this.callback = callback;
    }

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<Boolean>>(){}.getType();
            result = JsonRequest.post(activity, "/sms/validateCode", request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only a non-null reply with success set counts as valid. A null result from a thrown
     * exception and a reply with success false both go to the else branch.
     */
    @Override
    protected void onPostExecute(ResponseResult<Boolean> result) {
        super.onPostExecute(result);
        if(result != null && result.success){
            if(callback != null){
                callback.onResult(true);
            }
        } else {
            if(callback != null){
                callback.onResult(false);
            }
            // For a null result the fixed fallback text is shown; otherwise the server's msg is
            // used as it is.
            TastyToast.makeText(activity, result == null ? "验证码不正确！" : result.msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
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

    /**
     * Receives true only on a successful reply. In the failure path it is called before the toast
     * is shown.
     */
    public interface ValidateCodeCallback{
        void onResult(Boolean result);
    }
}
