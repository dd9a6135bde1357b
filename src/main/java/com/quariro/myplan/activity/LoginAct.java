/*
 * Runs the login screen and signs the user in by one of three routes: phone number and password
 * through PasswordLoginTask, a QQ token obtained through the Tencent SDK, or a WeChat token that
 * arrives later as a local broadcast. The QQ route runs in a fixed order: loginQq starts the SDK
 * login, onActivityResult hands the result to loginListener, handleQqAuth stores the token on
 * tencentApi and fetches the profile, and loginWithToken sends everything to the server. On
 * success both server calls store the user in MpApplication.userInfo, write "1" through
 * CacheStore.saveAuthLogin, start GetOssConfigTask, send the MoreAct.finish and
 * update_plans_brocast broadcasts, and finish this screen. LoginReceiver is registered in onCreate
 * and removed in onDestroy.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.LoginRequest;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.GetOssConfigTask;
import com.quariro.myplan.task.LoginTask;
import com.quariro.myplan.task.PasswordLoginTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.CustomEditView;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginAct extends BaseActivity {

    /**
     * Filled by ButterKnife.bind through LoginAct_ViewBinding, which assigns these fields
     * directly, so they stay package-private and are null until bind runs.
     */
    @BindView(R.id.login_account_et)
    CustomEditView mAccountView;
    @BindView(R.id.login_password_et)
    CustomEditView mPswView;

    @BindView(R.id.btn_login)
    Button mLoginBtn;

    /**
     * Title-bar views are looked up by hand in initViews rather than bound; their clicks still
     * reach onClick through the binding of ll_leftIcon.
     */
    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleView;
    /**
     * Holds this activity so the anonymous listeners and tasks can use it as their Context.
     */
    private Activity activity;

    /**
     * tencentApi is replaced on each loginQq call and read again in handleQqAuth. loginListener is
     * kept so onActivityResult can hand the SDK's result back to the same listener that loginQq
     * created.
     */
    Tencent tencentApi;
    IUiListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        // Must follow setContentView because binding looks views up in the inflated layout, and
        // must precede initViews, which calls methods on the bound mAccountView and mPswView.
        ButterKnife.bind(this);
        activity = this;
        // 初始化控件
        initViews();
        // 注册监听器
        registerLoginReceiver();
    }

    /**
     * Sends a third-party token and profile to the server through LoginTask. tokenType is "QQ"
     * when called from handleQqAuth and "WX" when called from LoginReceiver. A loading dialog is
     * shown while the call runs and closed when the result arrives.
     */
    private void loginWithToken(String tokenType, String accessToken, String openId, String avatar, String gender,
                                String nickName) {
        LoginRequest request = new LoginRequest();
        request.setAccessToken(accessToken);
        request.setTokenType(tokenType);
        request.setAvatar(avatar);
        request.setGender(gender);
        request.setNickName(nickName);
        request.setOpenId(openId);

        LoginTask loginTask = new LoginTask(activity, new RequestListener<ResponseResult<DateUserInfo>>() {
            @Override
            public void onStart() {
                showLoadingDialog(null, true, false);
            }

            @Override
            public void onProgress(String... progress) {
            }

            @Override
            public void onResult(ResponseResult<DateUserInfo> loginResult) {
                closeLoadingDialog();
                // A null result or success false counts as failure. For example, a result with
                // success false and msg "x" shows "x", while a null result or an empty msg shows
                // the fixed fallback text.
                if (loginResult == null || !loginResult.success) {
                    String msg = "获取数据失败";
                    if (loginResult != null && !TextUtils.isEmpty(loginResult.msg)) {
                        msg = loginResult.msg;
                    }
                    // Logs out of the QQ SDK through a fresh instance on every failure, WX logins
                    // included.
                    Tencent.createInstance("YOUR_QQ_APP_ID", activity).logout(activity);
                    TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    // Same success sequence as loginWithAccount: store the user, mark the login,
                    // load the OSS config, close the more page, refresh the main page, then
                    // finish.
                    MpApplication.userInfo = loginResult.resultObject;
                    CacheStore.saveAuthLogin("1");
                    new GetOssConfigTask(activity).execute();
                    // 返回主页，关闭更多页面
                    Intent intentFinish = new Intent("MoreAct.finish");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intentFinish);
                    // 刷新主页信息
                    Intent intent = new Intent("update_plans_brocast");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    LoginAct.this.finish();

                }
            }
        });

        // The request has to be attached before execute, since the task is built with only the
        // listener.
        loginTask.setRequest(request);
        loginTask.execute();
    }

    /**
     * 处理QQ登录返回的信息
     */
    private void handleQqAuth(JSONObject values) {
        // Receives the JSON from the QQ login listener. The outer catch turns any exception below,
        // including a null values, into the same auth-error toast. The code stops early when no
        // SDK instance exists or when the instance already reports a valid session.
        try {
            if (tencentApi == null || tencentApi.isSessionValid()) {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error),
                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
                return;
            }
            final String accessToken = values.optString("access_token");
            final String openId = values.optString("openid");
            String expiresIn = values.optString("expires_in");
            // All three fields must be non-empty; expires_in is needed by setAccessToken even
            // though it is not sent to the server.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId)) {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error),
                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
            } else {
                // Token and openid are set on the instance before UserInfo is built, because
                // UserInfo receives tencentApi.getQQToken() built from this state.
                tencentApi.setAccessToken(accessToken, expiresIn);
                tencentApi.setOpenId(openId);

                // Profile callback: an error shows the SDK's message, a cancel is ignored, and a
                // null response does nothing. A failed cast or a failure in Gender.fromLabel falls
                // into the inner catch and shows the auth-error toast.
                IUiListener listener = new IUiListener() {

                    @Override
                    public void onError(UiError e) {
                        Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete(Object response) {
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = (JSONObject) response;
                                System.out.println("json=" + String.valueOf(jsonResponse));
                                String nickName = jsonResponse.optString("nickname");
                                String sex = jsonResponse.optString("gender");
                                String avatar = jsonResponse.optString("figureurl_qq_2");
                                // accessToken and openId are the final locals from the enclosing
                                // method. The gender label is mapped through StringUtils.Gender
                                // before it is sent, unlike on the WX path.
                                loginWithToken("QQ", accessToken, openId, avatar,
                                        StringUtils.Gender.fromLabel(sex).toString(), nickName);
                            } catch (Exception e) {
                                TastyToast.makeText(getApplicationContext(),
                                        activity.getResources().getString(R.string.qq_auth_error),
                                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }

                        }
                    }
                };

                // Built from tencentApi after the token and openid are set. getUserInfo reports
                // back only through listener.
                UserInfo info = new UserInfo(this, tencentApi.getQQToken());
                info.getUserInfo(listener);

            }
        } catch (Exception e) {
            TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error),
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Kept so that unregisterLoginReceiver removes the same instance that was registered.
     */
    private LoginReceiver loginReceiver;

    /**
     * Handles the two actions in the filter. LoginAct.finish closes the screen. LoginAct.wx.login
     * carries the WeChat token and profile as string extras, and passes them to loginWithToken as
     * "WX".
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("LoginAct.finish".equals(action)) {
                finish();
            } else if ("LoginAct.wx.login".equals(action)) {
                // These extra keys, "nikeName" included, must match the keys the sender uses
                // exactly; a missing extra arrives as null.
                String accessToken = intent.getStringExtra("accessToken");
                String openID = intent.getStringExtra("openID");
                String avatar = intent.getStringExtra("avatar");
                String sex = intent.getStringExtra("sex");
                String nikeName = intent.getStringExtra("nikeName");
                // sex is passed through unchanged, unlike the QQ path.
                loginWithToken("WX", accessToken, openID, avatar, sex, nikeName);
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent through that same manager
     * inside this app reach the receiver.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("LoginAct.finish");
        intentFilter.addAction("LoginAct.wx.login");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        // Skips the call when nothing was registered.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
    }

    /**
     * 初始化控件并设置样式
     */
    private void initViews() {
        // Shows a back label in the title bar; the ll_leftIcon click is handled in onClick.
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleView = findViewById(R.id.tv_title);
        leftIconText.setText("返回");
        leftIconLayout.setVisibility(View.VISIBLE);

        // The account field takes digits only, at most 11 characters, and gets focus first. Its
        // listener reacts only to the down button, which hides the keyboard.
        mAccountView.setSingleLine(true);
        mAccountView.setEditViewHint("请输入手机号");
        mAccountView.setFocus();
        mAccountView.setNumberInput();
        mAccountView.getEditView().setLimitedLen(11);
        mAccountView.setDeleteBtnVisibility(true);
        mAccountView.setCustomEditViewLister(new CustomEditListener());

        mPswView.setSingleLine(true);
        // Switches the second field to masked password input.
        mPswView.setPassWord();
        mPswView.setEditViewHint("请输入密码");
        mPswView.setDeleteBtnVisibility(true);
    }

    /**
     * 隐藏软键盘
     */
    private void hideInput() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Every id listed here gets a debounced click listener in LoginAct_ViewBinding, so adding an
     * id needs a matching entry there. Sign-up opens SignAct directly, while forgotten-password
     * goes through SignAct.start.
     */
    @OnClick({R.id.ll_leftIcon, R.id.btn_login, R.id.tv_sign, R.id.tv_forget, R.id.img_qq_login, R.id.img_weixin_login, R.id.tv_userproc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.btn_login:
                loginWithAccount();
                break;

            case R.id.tv_sign: {
                Intent intent = new Intent(activity, SignAct.class);
                activity.startActivity(intent);
            }
            break;

            case R.id.tv_forget:
                SignAct.start(activity, 2);
                break;

            case R.id.img_qq_login:
                loginQq();
                break;

            case R.id.img_weixin_login:
                loginWechat();
                break;

            case R.id.tv_userproc:
                // Opens the agreement page in WebBrowserAct, using the user_proc string as the
                // title.
                WebBrowserAct.start(activity, "http://www.planner-app.example/agreement-Android.html", activity.getResources().getString(R.string.user_proc));
        }
    }

    private void loginQq() {
        // A new SDK instance on the application context replaces any previous tencentApi. An
        // instance that already reports a valid session is treated as an auth error. The exception
        // handler shows the same toast.
        try {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
            if (tencentApi == null || tencentApi.isSessionValid()) {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error),
                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
                return;
            }
            // Only onComplete acts: it casts the result to JSONObject and hands it to
            // handleQqAuth. Errors and cancellation leave the screen unchanged.
            this.loginListener = new IUiListener() {
                @Override
                public void onComplete(Object object) {
                    handleQqAuth((JSONObject) object);
                }

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }
            };

            // Requests the "all" scope. The SDK's result comes back through onActivityResult,
            // which forwards it to this listener.
            tencentApi.login(this, "all", this.loginListener);
        } catch (Exception e) {
            TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error),
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * 微信登录
     */
    private void loginWechat() {
        // Closes any open loading dialog, registers the app id, and then sends a SendAuth request
        // for the snsapi_userinfo scope. Nothing returns in this method; the WeChat login
        // continues only when a LoginAct.wx.login broadcast reaches LoginReceiver.
        closeLoadingDialog();
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxapi.sendReq(req);
    }

    /**
     * 账户登录
     */
    public void loginWithAccount() {
        // The phone number is checked before the password, and only the first empty field shows a
        // warning. The raw field contents go to PasswordLoginTask without any format check.
        if (TextUtils.isEmpty(mAccountView.getEditViewContent())) {
            TastyToast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT, TastyToast.WARNING);
        } else if (TextUtils.isEmpty(mPswView.getEditViewContent())) {
            TastyToast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT, TastyToast.WARNING);
        } else {
            new PasswordLoginTask(
                    activity,
                    mAccountView.getEditViewContent(),
                    mPswView.getEditViewContent(),
                    new RequestListener<ResponseResult<DateUserInfo>>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog(null, true, false);
                        }

                        @Override
                        public void onProgress(String... progress) {
                            closeLoadingDialog();
                        }

                        @Override
                        public void onResult(ResponseResult<DateUserInfo> loginResult) {
                            closeLoadingDialog();
                            // Handles failure the same way as loginWithToken, but without the QQ
                            // logout.
                            if (loginResult == null || !loginResult.success) {
                                String msg = "获取数据失败";
                                if (loginResult != null && !TextUtils.isEmpty(loginResult.msg)) {
                                    msg = loginResult.msg;
                                }
                                TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            } else {
                                MpApplication.userInfo = loginResult.resultObject;
                                CacheStore.saveAuthLogin("1");
                                new GetOssConfigTask(activity).execute();
                                // 返回主页，关闭更多页面
                                Intent intentFinish = new Intent("MoreAct.finish");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intentFinish);
                                // 刷新主页信息
                                Intent intent = new Intent("update_plans_brocast");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                LoginAct.this.finish();
                            }
                        }
                    }).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录的请求码
        if (requestCode == 11101) {
            // Routes the SDK's result to loginListener, which leads on to handleQqAuth; other
            // request codes only reach super.
            Tencent.handleResultData(data, this.loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, LocalBroadcastManager would keep this finished activity and could still
        // call finish or loginWithToken on it.
        unregisterLoginReceiver();
    }

    /**
     * CustomEditView监听器的实现类
     */
    private class CustomEditListener implements CustomEditView.CustomEditViewListner {

        @Override
        public void onOtherBtnClick() {

        }

        @Override
        public void onFuzzyMatch(Editable editable, boolean state) {
        }

        @Override
        public void onDownBtnClick() {
            // The only listener callback that acts: pressing the field's down button hides the
            // soft keyboard.
            hideInput();
        }
    }
}
