/*
 * Fetches the list of VIP types with a GET to /vipType/listVipType, passing null as the request.
 * The reply is parsed as a ResponseResult holding a List of VipTypeInfo. No setup call is needed
 * before execute.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.VipTypeInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 功能描述:会员类型列表
 */
public class QueryVipTypesTask extends BaseRequestTask<List<VipTypeInfo>> {

    public final String url = "/vipType/listVipType";
    private Activity activity;

    public QueryVipTypesTask(Activity activity, RequestListener<ResponseResult<List<VipTypeInfo>>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    @Override
    protected ResponseResult<List<VipTypeInfo>> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<List<VipTypeInfo>> result = null;
        // Any exception is printed and swallowed, so a failed fetch returns null instead of an
        // empty list.
        try {
            // The TypeToken keeps the List element type, so each item is built as a VipTypeInfo.
            Type reponseType = new TypeToken<ResponseResult<List<VipTypeInfo>>>() {
            }.getType();
            result = JsonRequest.get(activity, url, null, reponseType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two overrides below add nothing beyond the base class.
     */
    @Override
    protected void onPostExecute(ResponseResult<List<VipTypeInfo>> result) {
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
