/*
 * Collects a new password, plus the old one when changing it, and submits it through one of four
 * server tasks chosen by the integer "type" extra. start() puts the type into the Intent, onCreate
 * binds the views with ButterKnife, and initViews reads the type back and hides the old-password
 * field unless the type is 1. Tapping the next button calls submit, which checks the input before
 * it builds the matching task. Each task's listener then updates MpApplication.userInfo or
 * CacheStore values and sends local broadcasts such as "GetValiCodeAct.finish" before this
 * activity finishes.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.RegisterByPhoneTask;
import com.quariro.myplan.task.ResetPasswordTask;
import com.quariro.myplan.task.UpdatePasswordTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.task.GetOssConfigTask;
import com.quariro.myplan.task.BindTask;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.view.CustomEditView;
import com.sdsmdg.tastytoast.TastyToast;

public class FindPswAct extends BaseActivity {

    /**
     * Set to this in onCreate before anything runs, so the anonymous listeners use it as the
     * Context for toasts, broadcasts and tasks.
     */
    private Activity activity;

    //旧密码输入框
    @BindView(R.id.old_password_et)
    CustomEditView mOldPswView;

    //新密码输入框
    @BindView(R.id.password_et)
    CustomEditView mPswView;

    //重复密码输入框
    @BindView(R.id.rp_password_et)
    CustomEditView mRpPswView;

    @BindView(R.id.btn_next)
    Button mNextBtn;

    private LinearLayout leftIconLayout;

    /**
     * Screen mode read from the "type" extra, defaulting to 0 when the extra is absent; onClick
     * passes it to submit and handleResult checks it for the reset case.
     */
    int type = 0;

    /**
     * @param context
     * @param type    0：忘记密码  1:修改密码  2：重置密码  3：绑定
     */
    public static void start(Context context, int type) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a Context that is not an Activity, such as the
        // application context.
        Intent starter = new Intent(context, FindPswAct.class);
        starter.putExtra("type", type);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);

    }

    //保存用户登录信息
    private void saveUserInfo(DateUserInfo userInfo) {
        // Reached only after a successful type 0 request: the returned user becomes the app-wide
        // user and the auth flag becomes "1", the opposite of the empty value written on reset.
        MpApplication.userInfo = userInfo;
        CacheStore.saveAuthLogin("1");

        new GetOssConfigTask(activity).execute();
        //关闭验证码界面
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("GetValiCodeAct.finish"));
        //关闭设置界面
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MoreAct.finish"));
        //关闭登录界面
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("LoginAct.finish"));
        //登录成功刷新
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_plans_brocast"));


    }

    /**
     * Shared by the change (1) and reset (2) listeners: on success it broadcasts the code-screen
     * finish action and closes this screen; otherwise it shows the server message, or a fixed
     * fallback when the result is null.
     */
    private void handleResult(ResponseResult<Boolean> result) {
        if (result != null && result.success) {
            //修改或重置成功,关闭验证码界面
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("GetValiCodeAct.finish"));
            //如果type=2，清空用户信息
            if (type == 2) {
                // A successful reset also signs the user out: the session id, encrypt key and auth
                // flag are blanked and the in-memory user dropped before finishing.
                CacheStore.saveSid("");
                CacheStore.saveEncryptKey(""); CacheStore.saveAuthLogin("");
                MpApplication.userInfo = null;
            }
            finish();
        } else {
            String msg = result != null ? result.msg : "获取数据失败！";
            TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    private void initViews() {
        // Type is read before the fields are set up because the old-password box's visibility
        // depends on it.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        //旧密码视图
        mOldPswView.setPassWord();
        mOldPswView.getEditView().setLimitedLen(16);
        mOldPswView.setEditViewHint("请输入旧密码");
        // Focus goes to the old-password box first; for types 0, 2 and 3 that box is hidden and
        // focus moves to the new-password box, so only type 1 shows all three fields.
        mOldPswView.setFocus();
        if (type == 0 || type == 2 || type == 3) {  //0:忘记密码，2:重置密码，3:绑定，不显示旧密码框
            mOldPswView.setVisibility(View.GONE);
            mPswView.setFocus();
        }
        mRpPswView.setPassWord();
        mRpPswView.setEditViewHint("请再次输入密码");

        mPswView.setPassWord();
        mRpPswView.getEditView().setLimitedLen(16);
        // All three fields get the same limit value of 16 through setLimitedLen.
        mPswView.getEditView().setLimitedLen(16);
        mPswView.setEditViewHint("请输入密码");

        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Checks run in order and stop at the first failure with a warning toast: the old password for
     * type 1 only, then an empty new password, then fewer than 6 characters (for example "abc12",
     * 5 characters, is refused), then a mismatch with the repeat field. Only after all of them
     * pass is one task built; a type outside 0 to 3 matches no case and sends nothing.
     */
    public void submit(int type) {
        if (type == 1 && TextUtils.isEmpty(mOldPswView.getEditViewContent())) {
            TastyToast.makeText(this, "旧密码不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }

        if (TextUtils.isEmpty(mPswView.getEditViewContent())) {
            TastyToast.makeText(this, "密码不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }

        if (!TextUtils.isEmpty(mPswView.getEditViewContent()) && mPswView.getEditViewContent().length() < 6) {
            TastyToast.makeText(this, "密码长度不能小于6位哟！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }

        final String password = mPswView.getEditViewContent();
        if (!password.equals(mRpPswView.getEditViewContent())) {
            TastyToast.makeText(this, getResources().getString(R.string.psw_not_equql), TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }

        switch (type) {
            case 0://注册或找回密码
                // Type 0 returns a full user object, so success goes through saveUserInfo and
                // finish here rather than through handleResult.
                new RegisterByPhoneTask(activity, password, new RequestListener<ResponseResult<DateUserInfo>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onProgress(String... progress) {
                    }

                    @Override
                    public void onResult(ResponseResult<DateUserInfo> result) {
                        closeLoadingDialog();
                        if (result != null && result.success) {
                            saveUserInfo(result.resultObject);
                            finish();
                        } else {
                            String msg = result == null ? "获取数据失败" : result.msg;
                            TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }

                }).execute();
                break;
            case 1://修改密码
                // The old password is read from its field at submit time and sent along with the
                // new one.
                new UpdatePasswordTask(activity, mOldPswView.getEditViewContent(), password, new RequestListener<ResponseResult<Boolean>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onProgress(String... progress) {
                    }

                    @Override
                    public void onResult(ResponseResult<Boolean> result) {
                        closeLoadingDialog();
                        handleResult(result);
                    }
                }).execute();
                break;
            case 2://重置密码
                new ResetPasswordTask(activity, password, new RequestListener<ResponseResult<Boolean>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onProgress(String... progress) {
                    }

                    @Override
                    public void onResult(ResponseResult<Boolean> result) {
                        closeLoadingDialog();
                        handleResult(result);
                    }
                }).execute();
                break;
            case 3://绑定

                // Unlike the other cases this listener shows no loading dialog, and on success it
                // replaces MpApplication.userInfo without changing any CacheStore value.
                new BindTask(activity, password, new RequestListener<ResponseResult<DateUserInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(String... progress) {
                    }

                    @Override
                    public void onResult(ResponseResult<DateUserInfo> result) {
                        String msg = "绑定失败";
                        if (result != null && result.success) {
                            // A success with an empty server message falls back to the fixed
                            // success text; a failure uses the server message when a result came
                            // back and keeps the fixed failure text when the result is null.
                            msg = TextUtils.isEmpty(result.msg) ? "绑定成功" : result.msg;
                            TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // The user now carries the bound phone; the code screen closes too.
                            MpApplication.userInfo = result.resultObject;
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("GetValiCodeAct.finish"));
                            finish();
                        } else {
                            msg = (result != null && !result.success) ? result.msg : msg;
                            TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }

                    }

                }).execute();
                break;
        }
    }


    /**
     * Both ids are routed here by the generated binding class, which calls this method directly on
     * the activity.
     */
    @OnClick({R.id.btn_next, R.id.ll_leftIcon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submit(type);
                break;
            case R.id.ll_leftIcon:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpsw_act);
        activity = this;
        // setContentView has to come first so ButterKnife can find the views, and bind has to run
        // before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }
}
