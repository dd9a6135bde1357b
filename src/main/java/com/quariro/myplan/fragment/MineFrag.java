package com.quariro.myplan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.activity.MoreAct;
import com.quariro.myplan.activity.PersonalSettingAct;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.bumptech.glide.Glide;

/**
 * The "mine" tab: the logged-in user's avatar and name, the avatar leading to the profile
 * settings (login first) and the title's right button to MoreAct. Views are bound by
 * MineFrag_ViewBinding.
 */
public class MineFrag extends BaseFrag {

    LinearLayout ll_plan_data;

    private View rootView;
    private ImageView headIcon;
    private TextView nameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and bound only once and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mine_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view is taken off its old parent so it can be returned again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void initViews() {
        TextView titleText = rootView.findViewById(R.id.tv_title);
        titleText.setText("我的");
        headIcon = rootView.findViewById(R.id.iv_headicon);
        nameText = rootView.findViewById(R.id.tv_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a login or logout made on another screen shows here.
        bindUserInfo();
    }

    private void bindUserInfo() {
        DateUserInfo info = MpApplication.userInfo;
        // userInfo or its user is null while nobody is logged in.
        if (info != null && info.user != null) {
            Glide.with(this).load(info.user.avatar)
                    .transform(new RoundedCornersTransformation(activity, 5))
                    .placeholder(R.drawable.default_headicon).into(headIcon);
            // An empty nickname shows the placeholder "昵称".
            if (!TextUtils.isEmpty(info.user.nickName)) {
                nameText.setText(info.user.nickName);
            } else {
                nameText.setText("昵称");
            }
        } else {
            // The kept view may still show the last user's avatar, so it is reset on logout.
            headIcon.setImageResource(R.drawable.default_headicon);
            nameText.setText("点击头像登录");
        }
    }

    /**
     * Not registered as a listener in this class. It handles the avatar and the title's right
     * button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headicon:
                // Opens the login screen instead while nobody is logged in.
                if (PlanUtils.checkLogin(activity)) {
                    startActivity(new Intent(activity, PersonalSettingAct.class));
                }
                break;
            case R.id.tv_right:
                startActivity(new Intent(activity, MoreAct.class));
                break;
            default:
                break;
        }
    }
}
