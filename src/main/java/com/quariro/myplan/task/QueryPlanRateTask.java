/*
 * Queries the count rate for one plan id by posting a single-id body, with a loading dialog shown
 * on the hosting activity. The pre-execute step shows the dialog. The post-execute step first
 * hands the result to the base task, then closes the dialog. The result reaches the listener that
 * the constructor gives to the base task.
 */
package com.quariro.myplan.task;

import android.app.Activity;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.PlanRateInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.JustIdReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class QueryPlanRateTask extends BaseRequestTask<PlanRateInfo> {
    /**
     * Must be a BaseActivity; both the pre-execute and post-execute steps cast it to work the
     * loading dialog.
     */
    private Activity activity;
    public final String url = "/planCountRate/queryPlanCountRate";
    private JustIdReqInfo request;

    public QueryPlanRateTask(Activity activity, String id, RequestListener<ResponseResult<PlanRateInfo>> listener) {
        super(activity, listener);
        this.activity = activity;
        request = new JustIdReqInfo();
        request.setId(id);
    }

    @Override
    protected ResponseResult<PlanRateInfo> doInBackground(String... params) {

        super.doInBackground(params);
        // Stays null when the post throws.
        ResponseResult<PlanRateInfo> result = null;

        try {
            Type jsonType = new TypeToken<ResponseResult<PlanRateInfo>>() {
            }.getType();
            result = JsonRequest.post(activity, url, request, jsonType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    protected void onPostExecute(final ResponseResult<PlanRateInfo> result) {
        // The base task handles the result before the dialog closes, and the dialog closes even
        // when the result is null.
        super.onPostExecute(result);
        ((BaseActivity) activity).closeLoadingDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((BaseActivity) activity).showLoadingDialog(null, true, false);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

    }

    @Override
    public void setListener(RequestListener<ResponseResult<PlanRateInfo>> listener) {
        super.setListener(listener);
    }

}
