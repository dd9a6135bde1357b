/*
 * Phone verification screen shared by four flows chosen by actType: register, change password,
 * forgot password and bind phone. The user picks a dialing zone from a popup and requests an SMS
 * code through SMSSDK, with a countdown button. Entering the code and pressing the sign button
 * validates it with ValidateCodeTask, and on success FindPswAct opens with the same actType. SDK
 * callbacks are turned into Messages for handler, which shows success or error toasts. A local
 * broadcast with action "GetValiCodeAct.finish" closes the screen, and onDestroy unregisters both
 * the SMS handler and the receiver.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quariro.myplan.R;
import com.quariro.myplan.task.ValidateCodeTask;
import com.quariro.myplan.adapter.ZoneAdapter;
import com.quariro.myplan.view.CaptchaButton;
import com.quariro.myplan.view.CustomEditView;
import com.quariro.myplan.utils.KeyboardUtils;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;

public class SignAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;
    private CustomEditView accountEdit;
    private CustomEditView passwordEdit;
    private Button signButton;
    private CaptchaButton captchaButton;
    private int actType = 0;// 0:register;1:changepsw;2:forgetpsw;3:bindphone

    PopupWindow zonePopup;
    /**
     * Filled by initZoneCodes when the popup is built; the list position of each code is what a
     * popup click uses as its index.
     */
    ArrayList<String> zoneCodes = new ArrayList<String>();
    private TextView zoneText;
    EventHandler smsEventHandler;
    private FinishReceiver finishReceiver;
    private Activity thisActivity;
    /**
     * Created during activity construction, so it is bound to that thread's looper; only what
     * values 2 and 3 show a toast, and other values do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    TastyToast.makeText(thisActivity, "获取验证码成功,注意查看", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    break;
                case 3:
                    // obj is the detail taken from the SDK error JSON, or null when it has none.
                    String json = msg.obj == null ? "" : msg.obj.toString();
                    // If the detail is null or empty, the generic failure text is shown instead.
                    TastyToast.makeText(thisActivity, TextUtils.isEmpty(json) ? "获取验证码失败" : json, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context; index becomes
     * actType.
     */
    public static void start(Context context,int index) {
        Intent signIntent = new Intent(context, SignAct.class);
        signIntent.putExtra("type",index);
        signIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(signIntent);
    }

    /**
     * Any component that sends this action through LocalBroadcastManager closes this screen, for
     * example once a later step of the flow is done.
     */
    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "GetValiCodeAct.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                finishReceiver, intentFilter);
    }

    private void unregisterFinishReceiver() {
        // Guards against unregistering when registration never ran.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    finishReceiver);
        }
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits the action, so this check only repeats it as a safeguard.
            if (!TextUtils.isEmpty(action)
                    && "GetValiCodeAct.finish".equals(action)) {
                finish();
            }
        }
    }

    private void registerSmsHandler() {
        // If building or registering the handler throws, the exception is printed and onCreate
        // goes on with the remaining setup.
        try {
            smsEventHandler = new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    // An error is expected to hold JSON text in its message; if parsing fails, or
                    // there is no "detail" key, no detail is posted and the plain failure shows.
                    if (data instanceof Throwable) {
                        Throwable throwable = (Throwable) data;

                        String detail = null;
                        try {
                            JSONObject object = JSON.parseObject(throwable.getMessage());
                            detail = object.getString("detail");
                        } catch (Exception e) {
                        }
                        Message message = Message.obtain();
                        message.obj = detail;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // Non-error events post a message only on RESULT_COMPLETE: a submitted
                        // code posts 1 and a requested code posts 2.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //回调完成
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                //提交验证码成功
                                handler.sendEmptyMessage(1);
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                //获取验证码成功
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }
            };

            SMSSDK.registerEventHandler(smsEventHandler); //注册短信回调
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, register; a value outside 0 to 3 leaves the title and
            // button text as set in the layout.
            actType = intent.getIntExtra("type", 0);
        }

        View headIco = findViewById(R.id.login_user_icon_iv);
        headIco.setVisibility(View.GONE);

        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        leftIconLayout.setOnClickListener(this);
        leftIconText.setText("登录");
        leftIconLayout.setVisibility(View.VISIBLE);

        accountEdit = findViewById(R.id.login_account_et);
        accountEdit.setSingleLine(true);
        accountEdit.setEditViewHint("请输入手机号码");
        // Phone input is numeric and capped at 11 characters; the code field below is numeric and
        // capped at 8.
        accountEdit.getEditView().setLimitedLen(11);
        accountEdit.setNumberInput();
        accountEdit.setFocus();
        accountEdit.setDeleteBtnVisibility(true);
        accountEdit.setCustomEditViewLister(new EditListener());

        passwordEdit = findViewById(R.id.login_password_et);
        passwordEdit.setSingleLine(true);
        passwordEdit.setEditViewHint("请输入验证码");
        passwordEdit.getEditView().setLimitedLen(8);
        passwordEdit.setNumberInput();
        passwordEdit.setDeleteBtnVisibility(true);

        signButton = findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);

        // Example: start(context, 2) shows the forgot-password title with a next-step button.
        if (actType == 0) {
            titleText.setText("注册");
            signButton.setText("快速注册");
        } else if (actType == 1) {
            titleText.setText("修改密码");
            signButton.setText("下一步");
        }else if (actType == 2){
            titleText.setText("忘记密码");
            signButton.setText("下一步");
        }else if (actType == 3){
            titleText.setText("绑定号码");
            signButton.setText("下一步");
        }

        signButton.setOnClickListener(this);

        captchaButton = findViewById(R.id.ls_captcha_btn);
        captchaButton.setOnClickListener(this);
        zoneText = findViewById(R.id.tv_zone);
        zoneText.setOnClickListener(this);
    }

    private class EditListener implements CustomEditView.CustomEditViewListner {

        @Override
        public void onFuzzyMatch(Editable s, boolean isSelectedFromList) {

        }

        @Override
        public void onDownBtnClick() {
            goBack();
        }

        @Override
        public void onOtherBtnClick() {

        }
    }

    private void goBack() {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Checks only that the phone field is not empty; the zone is sent as displayed, "+" included.
     */
    private void sendCaptcha() {
        String phone = accountEdit.getEditViewContent();
        if (TextUtils.isEmpty(phone)) {
            TastyToast.makeText(this, "手机号码不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        SMSSDK.getVerificationCode(zoneText.getText().toString(), accountEdit.getEditViewContent(), new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String zone, String phone) {
                return false;
            }
        });
        // The countdown starts right after the request is made, whatever its outcome; the outcome
        // arrives later through smsEventHandler.
        captchaButton.startTimer("");
    }

    private void initZoneCodes() {
        zoneCodes.add("+86");
        zoneCodes.add("+1");
        zoneCodes.add("+61");
        zoneCodes.add("+81");
        zoneCodes.add("+44");
    }

    private void showZonePopup() {
        // onCreate already builds the popup, so this normally skips; the check builds it if it is
        // still null.
        if (zonePopup == null) {
            initZonePopup();
        }
        zonePopup.showAsDropDown(findViewById(R.id.tv_zone), 0, 0);
    }

    /**
     * Both fields must be non-empty; the zone loses its "+", so "+86" is sent as areacode "86".
     */
    public void submit() {
        String phone = accountEdit.getEditViewContent();
        String psw = passwordEdit.getEditViewContent();
        if (TextUtils.isEmpty(phone)) {
            TastyToast.makeText(this, "手机号码不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            TastyToast.makeText(this, "验证码不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }

        showLoadingDialog(null, true, false);
        String areacode = zoneText.getText().toString().replace("+", "");
        new ValidateCodeTask(thisActivity, accountEdit.getEditViewContent(), passwordEdit.getEditViewContent(), areacode, new ValidateCodeTask.ValidateCodeCallback() {
            @Override
            public void onResult(Boolean result) {
                closeLoadingDialog();
                // On false, the dialog closes and the user stays on this screen, with no message
                // shown here.
                if (result) {
                    FindPswAct.start(thisActivity,actType);
                }
            }
        }).execute();
    }

    protected void initZonePopup() {
        // Appends the five codes to zoneCodes, so each call adds another five entries.
        this.initZoneCodes();
        LayoutInflater layoutInflater =
                (LayoutInflater) thisActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.zone_popupwindow, null);
        // A focusable popup receives key events, which lets the back-key listener below dismiss
        // it.
        zonePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        zonePopup.setFocusable(true);
        // 设置允许在外点击消失
        view.setFocusableInTouchMode(true);

        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && zonePopup != null && zonePopup.isShowing()) {
                    zonePopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's content dismisses it; returning false leaves the event
                // unconsumed.
                if (zonePopup != null && zonePopup.isShowing()) {
                    zonePopup.dismiss();
                }
                return false;
            }
        });

        ListView zoneListView = view.findViewById(R.id.zone_listview);
        zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                zonePopup.dismiss();
                // position indexes zoneCodes directly, so the adapter's rows must be in zoneCodes
                // order.
                zoneText.setText(zoneCodes.get(position));
            }
        });
        // The adapter starts with an empty list and is then given zoneCodes.
        ZoneAdapter zoneAdapter = new ZoneAdapter(thisActivity, new ArrayList<>());
        zoneAdapter.setZones(zoneCodes);
        zoneListView.setAdapter(zoneAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.ls_captcha_btn:
                sendCaptcha();
                break;
            case R.id.tv_zone:
                showZonePopup();
                break;
            case R.id.btn_sign:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_act);
        thisActivity = this;
        initViews();
        registerSmsHandler();
        registerFinishReceiver();
        // The popup is built here, so the first tap on the zone shows it without building it
        // first.
        initZonePopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK callbacks from reaching this activity and its handler after it
        // is destroyed.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        unregisterFinishReceiver();
    }

}
