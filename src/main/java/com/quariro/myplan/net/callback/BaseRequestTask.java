/*
 * Base for background requests that report a ResponseResult to a RequestListener on behalf of an
 * Activity. Before running, onPreExecute checks the network: it either reports a no-network
 * failure and cancels, or it signals onStart. onProgressUpdate forwards progress. onPostExecute
 * delivers the result unless the activity is finishing. A 403 result never reaches the listener
 * and triggers one of two logout broadcasts instead. Static fields hold update flags that every
 * task shares.
 */
package com.quariro.myplan.net.callback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.utils.DeviceInfo;
import com.quariro.myplan.utils.PlanUtils;

public abstract class BaseRequestTask<T> extends BackgroundTask<String, String, ResponseResult<T>> {
    private static final String TAG = BaseRequestTask.class.getSimpleName();
    /**
     * Optional. When null, no callbacks run and the network check in onPreExecute is skipped.
     */
    private RequestListener<ResponseResult<T>> listener;
    private Activity context;
    
    private static boolean requestIsRunning = false;
    
    private BaseRequestTask() {
    }
    
    public BaseRequestTask(Activity context) {
        this.context = context;
    }
    
    public BaseRequestTask(Activity context, RequestListener<ResponseResult<T>> listener) {
        this.context = context;
        this.listener = listener;
    }
    
    private ResponseResult<T> getEmptyResult() {
        ResponseResult<T> result = new ResponseResult<T>();
        result.success = false;
        result.msg = "暂无数据";
        return result;
    }
    
    /**
     * Failure result handed to the listener when no network is available; msg holds the text shown
     * to the user.
     */
    private ResponseResult<T> getNoNetworkResult() {
        ResponseResult<T> result = new ResponseResult<T>();
        result.success = false;
        result.msg = "无网络，请检查手机网络";
        return result;
    }
    
    @Override
    protected ResponseResult<T> doInBackground(String... params) {
        // Returns null in this class, and onPostExecute passes that null to the listener
        // unchanged.
        return null;
    }
    
    @Override
    protected void onPostExecute(ResponseResult<T> result) {
        super.onPostExecute(result);
        try {
            // Skips all delivery once the activity is finishing, so callbacks never run against a
            // closing screen.
            if (context.isFinishing() == false) {
                // The code is compared as a string. A 403 is handled entirely here and is never
                // passed to the listener.
                if (result != null && "403".equals(result.code)) {
                    // With a token and loaded user info, the logout broadcast carries the server's
                    // msg as errMsg when it is non-empty. Otherwise the login broadcast is sent
                    // with no extras.
                    if (!PlanUtils.isTokenEmpty() && MpApplication.userInfo !=null && MpApplication.userInfo.user != null) {
                        Intent intent = new Intent();// 创建Intent对象
                        intent.setAction("loginout_brocast");// 设置Intent acton
                        if (!TextUtils.isEmpty(result.msg)) {
                            intent.putExtra("errMsg", result.msg);
                        }//设置传递值
                        context.sendBroadcast(intent);
                    }else{
                        Intent intent = new Intent();// 创建Intent对象
                        intent.setAction("loginout_login_brocast");// 设置Intent acton
                        context.sendBroadcast(intent);
                    }
                } else {
                    String APP_UPDATE_MODEVal = APP_UPDATE_MODE;
                    if (APP_UPDATE_MODEVal != null && APP_UPDATE_MODEVal.length() > 0) {
                        // Cleared before the checks, so the mode is consumed by the first task
                        // that finishes rather than by every task.
                        APP_UPDATE_MODE = "";
                        if ("1".equals(APP_UPDATE_MODEVal)) {
                        } else if ("2".equals(APP_UPDATE_MODEVal)) {
                        }
                    }
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            if (!DeviceInfo.isNetworkAvailable(context)) {
                listener.onResult(getNoNetworkResult());
                // The listener has already received the failure result, so this task never calls
                // its onStart.
                cancel(true);
            } else {
                listener.onStart();
            }
        }
    }
    
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values);
        }
    }
    
    /**
     * Can be set after construction, but it must be set before execution for onPreExecute to run
     * its network check.
     */
    public void setListener(RequestListener<ResponseResult<T>> listener) {
        this.listener = listener;
    }
    
    /**
     * Public and static, so these values are shared by all tasks in the process.
     */
    public static String CHANGEFLAG0;
    public static String CHANGEFLAG1;
    public static String APP_UPDATE_MODE;
}
