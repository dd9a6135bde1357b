/*
 * Runs a purely local query as a background request task. doInBackground loads the stored unread
 * messages of msgType for the logged-in user from LocalDatabase and wraps them in a successful
 * ResponseResult. onPostExecute only hands that result to the base class.
 */
package com.quariro.myplan.data;

import android.app.Activity;

import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;

import java.util.List;

/**
 * 功能描述:本地消息列表
 * Reads the unread stored messages of one type from the local database; nothing is sent to the
 * server.
 */
public class MsgListTask extends BaseRequestTask<List<MsgInfoTable>> {

    private String msgType;

    public MsgListTask(Activity activity, String msgType, RequestListener<ResponseResult<List<MsgInfoTable>>> listener) {
        super(activity, listener);
        this.msgType = msgType;
    }

    @Override
    protected ResponseResult<List<MsgInfoTable>> doInBackground(String... params) {
        super.doInBackground(params);
        // Stays null if the query throws (for example when MpApplication.userInfo is null), so the
        // base class then receives null rather than a failed result.
        ResponseResult<List<MsgInfoTable>> result = null;
        try {
            List<MsgInfoTable> rows = LocalDatabase.getInstance().loadMsgInfos(msgType);
            result = new ResponseResult<List<MsgInfoTable>>();
            result.success = true;
            result.resultObject = rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult<List<MsgInfoTable>> result) {
        super.onPostExecute(result);
    }
}
