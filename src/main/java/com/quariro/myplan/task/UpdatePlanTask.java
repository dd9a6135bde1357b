/*
 * Sends an edited PlanInfo to the update-plan endpoint and parses the reply as a
 * ResponseResult<PlanInfo>. It matches the create-plan task except for the path and a setListener
 * override that passes the new listener straight to the base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdatePlanTask  extends BaseRequestTask<PlanInfo> {

    public final String apiPath = "/plan/updatePlan";
    private Activity activity;
    /**
     * The caller's object itself is posted, so its fields as they stand when doInBackground runs
     * make up the request.
     */
    private PlanInfo plan;

    public UpdatePlanTask(Activity activity,
                          PlanInfo plan,
                          RequestListener<ResponseResult<PlanInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    protected ResponseResult<PlanInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<PlanInfo> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<PlanInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, plan, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<PlanInfo> result) {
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

    /**
     * Only forwards to the base class, so swapping the listener after construction behaves exactly
     * as the base method does.
     */
    @Override
    public void setListener(RequestListener<ResponseResult<PlanInfo>> listener) {
        super.setListener(listener);
    }
}
