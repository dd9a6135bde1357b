/*
 * Submits a report on an item, given by id and report type, to the create-report endpoint and
 * reacts to the outcome itself. When showLoading is set, a loading dialog wraps the call.
 * Afterwards the dialog closes, a ReportCallback, if one is present, receives a plain success
 * flag, and a reply that comes back unsuccessful raises an error toast. The constructor passes no
 * listener to the base class.
 */
package com.quariro.myplan.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.ReportInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.data.ReportCReqInfo;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;

import java.lang.reflect.Type;

/**
 * 功能描述:举报
 */

public class CreateReportTask extends BaseRequestTask<ReportInfo> {

    public final String apiPath = "/report/createReport";
    private Activity activity;
    private ReportCReqInfo request;
    private boolean showLoading;
    private ReportCallback callback;
    public CreateReportTask(Activity activity,
                            String itemId,
                            String reportType,
                            boolean showLoading) {
        super(activity);
        this.activity = activity;
        request = new ReportCReqInfo();
        request.setReportId(itemId);
        request.setReportType(reportType);
        this.showLoading = showLoading;
    }

    @Override
    protected ResponseResult<ReportInfo> doInBackground(String... params) {
        super.doInBackground(params);
        ResponseResult<ReportInfo> result = null;
        try{
            Type ttype = new TypeToken<ResponseResult<ReportInfo>>(){}.getType();
            result = JsonRequest.post(activity, apiPath, request, ttype);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<ReportInfo> result) {
        super.onPostExecute(result);
        if(showLoading && activity != null){
            ((BaseActivity)activity).closeLoadingDialog();
        }

        if(callback != null){
            // A null result, which comes from a thrown exception, is reported as false, the same
            // as a reply whose success is false.
            callback.onResult(result == null ? false : result.success);
        }

        // The toast fires only for a reply that arrived with success false, so a null result shows
        // none. An empty or null msg falls back to the fixed message.
        if(result != null && !result.success){
            TastyToast.makeText(activity,
                    TextUtils.isEmpty(result.msg) ? "提交数据失败" : result.msg,
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog opens only when showLoading is set and activity is non-null, the same test
        // that guards the close in onPostExecute, so the open and the close stay paired.
        if(showLoading && activity != null){
            ((BaseActivity)activity).showLoadingDialog(null, true, false);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void setListener(RequestListener<ResponseResult<ReportInfo>> listener) {
        super.setListener(listener);
    }

    /**
     * Receives true only when the reply came back with success set.
     */
    public interface ReportCallback{
        void onResult(boolean result);
    }
}
