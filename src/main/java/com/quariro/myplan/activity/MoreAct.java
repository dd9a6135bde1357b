/*
 * Shows the current user's summary and routes each menu row to its screen. onCreate binds the
 * views, labels the rows and registers a local receiver; onResume redraws the header from
 * MpApplication.userInfo every time the screen comes back. Logging out clears the session locally,
 * redraws the header in its logged-out state and sends the user to the login screen, while the
 * receiver closes this screen once a login completes; the receiver is removed again in onDestroy.
 */
package com.quariro.myplan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.dialog.ConfirmDialog;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.task.LogoutTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.view.MPItemSmall;
import com.bumptech.glide.Glide;

/**
 * The "more" menu: the user's header, rows to VIP, FAQ, about, my centre and notices, and the
 * logout button. Views and clicks are bound by MoreAct_ViewBinding. It closes itself on the
 * local broadcast "MoreAct.finish", sent after a login.
 */
public class MoreAct extends BaseActivity {

    /**
     * These views are filled in by ButterKnife.bind in onCreate and are null before it runs.
     */
    MPItemSmall mVipItem;
    MPItemSmall mProblemItem;
    MPItemSmall mAboutItem;
    MPItemSmall mMyCenterItem;
    MPItemSmall mNoticeItem;
    ImageView userIcon;
    RelativeLayout rl_mine;
    TextView mNameTV;
    TextView mPhoneTV;
    Button mBtnLoginOut;

    private LinearLayout leftIconLayout;
    private TextView leftIconText, titleText;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private FinishReceiver finishReceiver;

    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        leftIconText.setText("返回");
        titleText.setText("更多");
        // The back layout closes the screen through onClick.
        leftIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Gives each row its label and shows its arrow image.
     */
    private void initItems() {
        mVipItem.setLeftTv("会员特权");
        mVipItem.setRightImgVisible(true);
        mNoticeItem.setLeftTv("消息通知");
        mNoticeItem.setRightImgVisible(true);
        mMyCenterItem.setLeftTv("个人设置");
        mMyCenterItem.setRightImgVisible(true);
        mProblemItem.setLeftTv("常见问题");
        mProblemItem.setRightImgVisible(true);
        mAboutItem.setLeftTv("关于我们");
        mAboutItem.setRightImgVisible(true);
    }

    private void bindUserInfo() {
        DateUserInfo info = MpApplication.userInfo;
        // A user entry without its user object is treated as logged out.
        if (info != null && info.user != null) {
            Glide.with(this).load(info.user.avatar)
                    .transform(new RoundedCornersTransformation(this, 5))
                    .placeholder(R.drawable.default_headicon).into(userIcon);
            mNameTV.setText(TextUtils.isEmpty(info.user.nickName) ? "昵称" : info.user.nickName);
            // A missing phone shows blank text rather than a placeholder.
            mPhoneTV.setText(TextUtils.isEmpty(info.user.phone) ? "" : info.user.phone);
            mBtnLoginOut.setVisibility(View.VISIBLE);
        } else {
            userIcon.setImageResource(R.drawable.default_headicon);
            // When logged out, the name and phone lines read as a prompt to log in.
            mNameTV.setText("未登录");
            mPhoneTV.setText("点击登录");
            // Nobody to log out.
            mBtnLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * Same path as BaseActivity's logout dialog: LogoutTask, the local session cleared, then the
     * login screen. This screen stays under it and is closed by "MoreAct.finish" after a login.
     */
    private void logout() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("", "确定要退出登录？", "", "取消", "确定");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // LogoutTask runs in the background; the local state below is cleared at once,
                // without waiting for its result.
                LogoutTask task = new LogoutTask(MoreAct.this);
                task.execute();
                MpApplication.userInfo = null;
                // Besides the in-memory user, the login kept by CacheStore is overwritten as well.
                CacheStore.saveAuthLogin("");
                // Redrawn first, so the logged-out header is already in place when the user comes
                // back to this screen.
                bindUserInfo();
                // With userInfo now null, checkLogin takes its not-logged-in path, the same one
                // the menu rows rely on.
                PlanUtils.checkLogin(MoreAct.this);
            }
        });
        dialog.show(getSupportFragmentManager(), "loginOutDialog");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.ll_vip_item:
                startActivity(new Intent(this, VipFeatureAct.class));
                break;
            case R.id.ll_notice_item:
                startActivity(new Intent(this, MsgCenterAct.class));
                break;
            case R.id.ll_myCenter_item:
            case R.id.mine_re:
                // Opens the login screen instead while nobody is logged in.
                if (PlanUtils.checkLogin(this)) {
                    startActivity(new Intent(this, PersonalSettingAct.class));
                }
                break;
            case R.id.ll_problems_item:
                // Both web pages open in the in-app browser, each with its own title.
                WebBrowserAct.start(this, "http://www.planner-app.example/problem-Android.html", "常见问题");
                break;
            case R.id.ll_about_item:
                WebBrowserAct.start(this, "http://www.planner-app.example/about-Android.html", "关于我们");
                break;
            case R.id.btn_loginout:
                logout();
                break;
            default:
                break;
        }
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "MoreAct.finish" action closes the screen; the filter registered in
            // onCreate matches just that action too.
            if ("MoreAct.finish".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_act);
        // Binding must follow setContentView so the annotated views can be found; initItems and
        // bindUserInfo use them.
        ButterKnife.bind(this);
        initTitleBar();
        initItems();
        finishReceiver = new FinishReceiver();
        // A local broadcast is delivered only within this app's process, so only the app itself
        // can close the screen this way.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("MoreAct.finish"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a login or profile change shows here.
        bindUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before registering the receiver.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }
}
