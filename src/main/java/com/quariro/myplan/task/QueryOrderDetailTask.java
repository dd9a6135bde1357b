/*
 * Looks up one VIP order. doInBackground passes the string given to setRequest, together with the
 * path /vipOrder/queryVipOrder, to ParamRequest.get, and parses the reply as a ResponseResult
 * holding a WXOrderDetail. The request stays null until setRequest is called.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.WXOrderDetail;
import com.quariro.myplan.net.api.ParamRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能描述:查询订单详情
 * The request is a ready query string ("&tradePayNo=..."); ParamRequest sends it as a GET after
 * "?". setRequest has to be called before execute.
 */
public class QueryOrderDetailTask extends BaseRequestTask<WXOrderDetail> {

    /**
     * Holds only a path, in the same form as apiPath in the other tasks.
     */
    public final String url = "/vipOrder/queryVipOrder";
    private Activity activity;
    private String request;

    public QueryOrderDetailTask(Activity activity, RequestListener<ResponseResult<WXOrderDetail>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    /**
     * Nothing here encodes or checks the text; it is handed to ParamRequest.get unchanged.
     */
    public void setRequest(String request) {
        this.request = request;
    }

    @Override
    protected ResponseResult<WXOrderDetail> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<WXOrderDetail> result = null;
        // Exceptions are printed and swallowed, so a failed query returns null.
        try {
            Type reponseType = new TypeToken<ResponseResult<WXOrderDetail>>() {
            }.getType();
            result = ParamRequest.get(activity, url, request, reponseType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two overrides below only delegate to the base class.
     */
    @Override
    protected void onPostExecute(ResponseResult<WXOrderDetail> result) {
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
