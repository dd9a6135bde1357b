/*
 * Posts a caller-filled DateUserInfo to the update-user-center endpoint in the background and
 * returns the server's ResponseResult<DateUserInfo>. The user object is kept from construction and
 * sent unchanged. A failure shows up only as a null result, since any exception is printed and
 * swallowed.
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

public class UpdateUserCenterTask extends BaseRequestTask<DateUserInfo> {
    public final String apiPath = "/userCenter/updateUserCenter";
    private Activity activity;
    /**
     * Sent by reference as the whole request body; nothing in this class copies or checks it.
     */
    private DateUserInfo userInfo;

    public UpdateUserCenterTask(Activity activity,
                                DateUserInfo userInfo,
                                RequestListener<ResponseResult<DateUserInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    protected ResponseResult<DateUserInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<DateUserInfo> result = null;
        try{
            // The TypeToken lets the reply be parsed into the generic ResponseResult<DateUserInfo>
            // rather than into a raw type.
            Type ttype = new TypeToken<ResponseResult<DateUserInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, userInfo, ttype);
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

    @Override
    public void setListener(RequestListener<ResponseResult<DateUserInfo>> listener) {
        super.setListener(listener);
    }
}
