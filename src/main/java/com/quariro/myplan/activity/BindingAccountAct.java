/*
 * Shows the account-binding screen, where four rows display and let the user fill in the phone,
 * plan ID, QQ and WeChat state held in MpApplication.userInfo.user. A QQ tap runs startQqLogin,
 * whose listener hands the login JSON to handleQqAuth; that method stores the token on the Tencent
 * instance, fetches the QQ profile and calls bindAccount. A WeChat tap sends an auth request, and
 * the answer arrives as a local "wx_auth" broadcast that WxAuthReceiver turns into a bindAccount
 * call. On success bindAccount sets the user's bound flag and calls refreshBindingState, which
 * redraws every row from the shared user record; a plan ID set on ModifyInfoAct comes back through
 * onActivityResult. onCreate registers the receiver, onDestroy removes it, and onResume refreshes
 * the rows.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.model.LoginRequest;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.BindThirdAuthTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.MPItemSmall;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BindingAccountAct extends BaseActivity {

    /**
     * Set to this in onCreate and used as the context by listeners, tasks and intents, so every
     * method that reads it must run after onCreate.
     */
    private Activity activity;

    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;

    @BindView(R.id.mpitem_phone)
    MPItemSmall mpitem_phone;
    @BindView(R.id.mpitem_planID)
    MPItemSmall mpitem_planID;
    @BindView(R.id.mpitem_qq)
    MPItemSmall mpitem_qq;
    @BindView(R.id.mpitem_weix)
    MPItemSmall mpitem_weix;

    /**
     * Created in startQqLogin; handleQqAuth depends on this same instance to carry the token and
     * openid into the profile request.
     */
    Tencent tencent;
    /**
     * Last plan ID returned by ModifyInfoAct, also written into the shared user record.
     */
    String planName;
    /**
     * Kept in a field so onActivityResult can pass it to Tencent.onActivityResultData; it stays
     * null until the first QQ tap.
     */
    IUiListener qqAuthListener;
    /**
     * Created and registered in onCreate; unregisterWxReceiver only acts when it is non-null.
     */
    private WxAuthReceiver wxAuthReceiver;

    /**
     * Builds a LoginRequest from the third-party profile and runs BindThirdAuthTask; tokenType is
     * "WX" or "QQ", and on success any value other than "WX" sets the QQ flag.
     */
    private void bindAccount(final String tokenType, final String accessToken, final String openID,
                             final String avatar, final String sex, final String nickName) {
        LoginRequest reqBean = new LoginRequest();
        reqBean.setAccessToken(accessToken);
        reqBean.setTokenType(tokenType);
        reqBean.setAvatar(avatar);
        reqBean.setGender(sex);
        reqBean.setNickName(nickName);
        reqBean.setOpenId(openID);
        new BindThirdAuthTask(activity, reqBean, new RequestListener<ResponseResult<Boolean>>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onResult(ResponseResult<Boolean> response) {
                // Default failure text, which is what shows when the task hands back a null
                // response.
                String errorMsg = "绑定失败";
                if (response != null && response.success) {
                    // The flag of the tokenType just bound is set, and the rows are redrawn from it.
                    if ("WX".equals(tokenType)) {
                        MpApplication.userInfo.user.wxBound = true;
                    } else {
                        MpApplication.userInfo.user.qqBound = true;
                    }
                    refreshBindingState();
                    // A server message is preferred; the built-in success text is used only when
                    // msg is empty.
                    errorMsg = !TextUtils.isEmpty(response.msg) ? response.msg : "绑定成功";
                    TastyToast.makeText(activity, errorMsg, Toast.LENGTH_LONG, TastyToast.SUCCESS);
                } else {
                    // On failure a fresh Tencent instance is logged out, for WeChat failures as
                    // well as QQ ones.
                    Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                    tencent.logout(activity);
                    // A non-null failed response puts its own msg in place of the default; a null
                    // response keeps the default.
                    errorMsg = (response != null && !response.success) ? response.msg : errorMsg;
                    TastyToast.makeText(activity, errorMsg, Toast.LENGTH_LONG, TastyToast.ERROR);
                }
            }

            @Override
            public void onProgress(String... params) {

            }
        }).execute();
    }

    /**
     * Takes the JSON from the QQ login listener and needs the tencent instance built by
     * startQqLogin; any exception, including a missing field, ends in the same error toast.
     */
    private void handleQqAuth(final JSONObject response) {
        try {
            if (tencent == null || tencent.isSessionValid()) {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
                return;
            }

            // optString returns an empty string for absent keys, so the emptiness test below
            // catches fields the login reply lacks.
            final String accessToken = response.optString("access_token");
            final String openID = response.optString("openid");
            final String expires = response.optString("expires_in");
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)) {
                // The token and openid must be set before getQQToken below, so the profile request
                // is made with them.
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openID);

                IUiListener listener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        if (response != null) {
                            try {
                                // The cast assumes the SDK hands back a JSONObject; a
                                // ClassCastException lands in the catch below and shows the error
                                // toast.
                                JSONObject json = (JSONObject) response;
                                System.out.println("json=" + json);
                                String nickName = json.optString("nickname");
                                String sex = json.optString("gender");
                                String iconUrl = json.optString("figureurl_qq_2");
                                // accessToken and openID come from the enclosing method; the
                                // gender label goes through StringUtils.Gender.fromLabel before it
                                // is sent.
                                bindAccount("QQ", accessToken, openID, iconUrl,
                                            StringUtils.Gender.fromLabel(sex).toString(), nickName);
                            } catch (Exception e) {
                                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                // Here this is the activity, because this line is outside the anonymous listener.
                UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
                userInfo.getUserInfo(listener);

            } else {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
            }
        } catch(Exception ex) {
            TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only "wx_auth" broadcasts sent
     * through it inside this app process reach it.
     */
    private void registerWxReceiver() {
        wxAuthReceiver = new WxAuthReceiver();
        IntentFilter filter = new IntentFilter("wx_auth");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxAuthReceiver, filter);
    }

    /**
     * The null check covers an onDestroy that runs when registration never happened.
     */
    private void unregisterWxReceiver() {
        if (wxAuthReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxAuthReceiver);
        }
    }

    /**
     * These views are looked up by hand rather than bound, so this needs setContentView to have
     * run first.
     */
    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText   = findViewById(R.id.tv_leftIcon);
        titleText      = findViewById(R.id.tv_title);

        titleText.setText("绑定账号");
        leftIconText.setText("个人设置");
        leftIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns on each row's right text so that refreshBindingState has a place to write the status.
     */
    private void initItems() {
        mpitem_planID.setLeftTv("计划号");
        mpitem_planID.setRightTextVisible(true);
        mpitem_qq.setLeftTv("QQ");
        mpitem_qq.setRightTextVisible(true);
        mpitem_phone.setLeftTv("手机号");
        mpitem_phone.setRightTextVisible(true);
        mpitem_weix.setLeftTv("微信");
        mpitem_weix.setRightTextVisible(true);
    }

    /**
     * Builds the Tencent instance and starts login with the "all" scope; the result comes back
     * through onActivityResult to qqAuthListener.
     */
    private void startQqLogin() {
        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            if (tencent == null || tencent.isSessionValid()) {
                TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
                return;
            }

            qqAuthListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    handleQqAuth((JSONObject) response);
                }

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }
            };
            tencent.login(this, "all", qqAuthListener);
        }catch(Exception ex){
            TastyToast.makeText(getApplicationContext(), activity.getResources().getString(R.string.qq_auth_error), Toast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Registers the app with the WeChat API and sends an auth request; the result arrives later
     * and out of band, through the "wx_auth" broadcast.
     */
    private void startWxLogin() {
        closeLoadingDialog();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // WeChat hands the transaction back; WXEntryActivity then answers on "wx_auth", not to LoginAct.
        req.transaction = "wx_auth";
        api.sendReq(req);
    }

    /**
     * Returns early, leaving the rows as initItems set them, when there is no token or no user. A
     * bound item is shown with its value or a bound label, disabled and without its arrow, while
     * an unbound one is enabled and shows the arrow.
     */
    public void refreshBindingState() {
        if (PlanUtils.isTokenEmpty()) {
            return;
        }

        if (MpApplication.userInfo == null || MpApplication.userInfo.user == null) {
            return;
        }

        if (TextUtils.isEmpty(MpApplication.userInfo.user.phone)) {
            mpitem_phone.setRightTv("未绑定");
            mpitem_phone.setRightImgVisible(true);
            mpitem_phone.setEnabled(true);
        } else {
            // The number is masked through StringUtils.maskPhone before it is shown.
            mpitem_phone.setRightTv(StringUtils.maskPhone(MpApplication.userInfo.user.phone));
            mpitem_phone.setRightImgVisible(false);
            mpitem_phone.setEnabled(false);
        }

        mpitem_qq.setRightTv(MpApplication.userInfo.user.qqBound ? "已绑定" : "未绑定");
        mpitem_qq.setEnabled(!MpApplication.userInfo.user.qqBound);
        mpitem_qq.setRightImgVisible(!MpApplication.userInfo.user.qqBound);
        mpitem_weix.setRightTv(MpApplication.userInfo.user.wxBound ? "已绑定" : "未绑定");
        mpitem_weix.setEnabled(!MpApplication.userInfo.user.wxBound);
        mpitem_weix.setRightImgVisible(!MpApplication.userInfo.user.wxBound);

        // A non-empty userName locks the plan ID row, the same way the planId result in
        // onActivityResult does.
        if (!TextUtils.isEmpty(MpApplication.userInfo.user.userName)) {
            mpitem_planID.setRightTv(MpApplication.userInfo.user.userName);
            mpitem_planID.setRightImgVisible(false);
            mpitem_planID.setEnabled(false);
        } else {
            mpitem_planID.setEnabled(true);
            mpitem_planID.setRightImgVisible(true);
            mpitem_planID.setRightTv("未设置");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent call comes first so that a QQ login result reaches qqAuthListener whatever
        // the request code is.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        super.onActivityResult(requestCode, resultCode, data);

        // The plan ID's request code is the one used when opening ModifyInfoAct for it; data must
        // carry a "txt" extra on success.
        if (resultCode == RESULT_OK && requestCode == PersonalSettingAct.RequestCode.planId.getCode()) {
            planName = data.getStringExtra("txt");
            // Writing to the shared user record keeps the new plan ID through later
            // refreshBindingState calls.
            MpApplication.userInfo.user.userName = planName;
            mpitem_planID.setRightTv(planName);
            mpitem_planID.setRightImgVisible(false);
            mpitem_planID.setEnabled(false);
        }
    }

    @OnClick({ R.id.ll_leftIcon, R.id.mpitem_planID, R.id.mpitem_phone, R.id.mpitem_qq, R.id.mpitem_weix })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.mpitem_planID: {
                Intent intent = new Intent(activity, ModifyInfoAct.class);
                intent.putExtra("type", "planId");
                // The reply is handled by the planId branch of onActivityResult.
                startActivityForResult(intent, PersonalSettingAct.RequestCode.planId.getCode());
                break;
            }
            case R.id.mpitem_phone:
                SignAct.start(activity, 3);
                break;
            case R.id.mpitem_qq:
                startQqLogin();
                break;
            case R.id.mpitem_weix:
                startWxLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_account_act);

        // This has to be set before ButterKnife.bind and the refresh, because click handlers and
        // tasks read it.
        activity = this;

        // Binding fills the four MPItemSmall fields that initItems and refreshBindingState use, so
        // it must follow setContentView.
        ButterKnife.bind(this);

        initTitleBar();
        initItems();
        refreshBindingState();

        // Registration lasts until onDestroy, so a WeChat result that arrives while the screen is
        // paused is still handled.
        registerWxReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A phone bound on the code screens shows once this screen is back in front.
        refreshBindingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWxReceiver();
    }

    /**
     * Reads the profile extras from the broadcast; any missing extra arrives as null and is passed
     * to bindAccount as it is.
     */
    private class WxAuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent whose action is empty or not exactly "wx_auth" is ignored.
            if (TextUtils.isEmpty(action) || !action.equals("wx_auth")) {
                return;
            }

            String accessToken = intent.getStringExtra("accessToken");
            String openID  = intent.getStringExtra("openID");
            String avatar  = intent.getStringExtra("avatar");
            String sex     = intent.getStringExtra("sex");
            // The key must match, letter for letter, the one the sender puts in the intent.
            String nikeName = intent.getStringExtra("nikeName");
            bindAccount("WX", accessToken, openID, avatar, sex, nikeName);
        }
    }
}
