/*
 * Posts a caller-supplied PlanInfo unchanged to the create-plan endpoint in the background and
 * parses the reply as a ResponseResult<PlanInfo>. Its only state is the activity and the plan
 * captured by the constructor, and the pre- and post-execute hooks add nothing beyond the base
 * class calls.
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

/**
 * 功能描述:创建计划
 */

public class CreatePlanTask extends BaseRequestTask<PlanInfo> {

    public final String apiPath = "/plan/createPlan";
    private Activity activity;
    /**
     * Held by reference and passed to the post when the task runs, so changes made to it after
     * construction but before doInBackground become part of the request.
     */
    private PlanInfo plan;

    public CreatePlanTask(Activity activity,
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
}
