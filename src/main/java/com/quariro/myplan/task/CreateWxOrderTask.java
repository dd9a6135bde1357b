/*
 * Posts a CreateWXOrderRequest to the create-order endpoint and returns the parsed
 * CreateWXOrderResult. Other tasks here build their body in the constructor, but this one receives
 * it later through setRequest. doInBackground reads the field at run time, so the order is:
 * construct, set the request, then execute.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.CreateWXOrderRequest;
import com.quariro.myplan.model.CreateWXOrderResult;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CreateWxOrderTask extends BaseRequestTask<CreateWXOrderResult> {

    public final String apiPath = "/vipOrder/createWXOrder";
    private Activity activity;
    private CreateWXOrderRequest request;

    public CreateWxOrderTask(Activity activity,
                             RequestListener<ResponseResult<CreateWXOrderResult>> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    /**
     * Replaces the body to send. A call made after doInBackground has read the field does not
     * change that request, and if setRequest is never called the field stays null.
     */
    public void setRequest(CreateWXOrderRequest request){
        this.request = request;
    }

    @Override
    protected ResponseResult<CreateWXOrderResult> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<CreateWXOrderResult> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<CreateWXOrderResult>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<CreateWXOrderResult> result) {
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
