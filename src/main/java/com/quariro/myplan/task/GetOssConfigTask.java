/*
 * Fetches object-storage configuration with a GET request that carries no parameters, and copies
 * it into static fields of AvatarUploader that other code reads. The background step only fetches
 * and parses the response. The main-thread step writes the endpoint, bucket name and callback url,
 * then passes the result on to the base task. A failed or empty response leaves those static
 * fields with whatever values they already held.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.model.OssConfig;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * GetOssConfigTask
 * 获取Oss配置信息
 */
public class GetOssConfigTask extends BaseRequestTask<OssConfig> {
    private Activity activity;
    public final String url = "/oss/getConfig";

    public GetOssConfigTask(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public GetOssConfigTask(Activity activity, RequestListener<ResponseResult<OssConfig>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    @Override
    protected ResponseResult<OssConfig> doInBackground(String... params) {

        ResponseResult<OssConfig> result = null;
        super.doInBackground(params);

        try {
            // A null map means the GET is sent without query parameters.
            HashMap<String, String> reqParams = null;
            Type reponseType = new TypeToken<ResponseResult<OssConfig>>() {
            }.getType();
            result = JsonRequest.get(activity, url, reqParams, reponseType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The uploader is configured before the base task notifies the listener, so a listener can
     * upload at once.
     */
    @Override
    public void onPostExecute(final ResponseResult<OssConfig> result) {

        // A response envelope without a payload object is skipped as well, leaving earlier values
        // in place.
        if (result != null && result.resultObject != null) {
            // Prepends the https scheme to the endpoint value as returned, so the stored endpoint
            // is a full base address.
            AvatarUploader.endpoint = "https://" + result.resultObject.getEndpoint();
            AvatarUploader.bucketName = result.resultObject.getBucketName();
            AvatarUploader.callbackUrl = result.resultObject.getCallbackUrl();
        }
        super.onPostExecute(result);
    }

}
