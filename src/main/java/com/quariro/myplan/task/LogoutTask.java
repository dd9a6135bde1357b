package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.task.util.CacheStore;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:退出登录
 * Tells the server the session ends, then forgets the sid and key, so the request still carries
 * them. There is no listener; the caller has already cleared the logged-in user.
 */
public class LogoutTask extends BaseRequestTask<Boolean> {

    public final String apiPath = "/user/logout";
    private Activity activity;

    public LogoutTask(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected ResponseResult<Boolean> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<Boolean> result = null;
        try {
            Type ttype = new TypeToken<ResponseResult<Boolean>>(){}.getType();
            // Sent while the sid and key are still saved, so the server can tell which session
            // ends.
            result = JsonRequest.get(activity, apiPath, null, ttype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the sid and key are cleared whether or not the request
        // succeeded.
        CacheStore.saveSid("");
        CacheStore.saveEncryptKey("");
        return result;
    }
}
