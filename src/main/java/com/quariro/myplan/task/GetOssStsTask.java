/*
 * Fetches temporary storage credentials with a parameterless GET. The result goes to the listener
 * that the constructor passes to the base task. The background step returns null if the request
 * throws, so that listener can receive null. The pre-execute, post-execute and progress hooks only
 * delegate to the base task.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.OssInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * GetOssStsTask
 * 获取Oss临时授权信息
 */
public class GetOssStsTask extends BaseRequestTask<OssInfo> {
    private Activity activity;
    public final String url = "/oss/getSts";

    public GetOssStsTask(Activity activity, RequestListener<ResponseResult<OssInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    @Override
    protected ResponseResult<OssInfo> doInBackground(String... params) {

        ResponseResult<OssInfo> result = null;
        super.doInBackground(params);

        try {
            // A null map means no query parameters are added.
            HashMap<String, String> reqParams = null;
            Type reponseType = new TypeToken<ResponseResult<OssInfo>>() {
            }.getType();
            result = JsonRequest.get(activity, url, reqParams, reponseType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the GET throws.
        return result;
    }

    @Override
    protected void onPostExecute(final ResponseResult<OssInfo> result) {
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
