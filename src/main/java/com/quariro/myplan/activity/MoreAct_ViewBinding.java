/*
 * Connects MoreAct's layout to its fields and its click handler. Ten fields are assigned. Eight
 * views get a debouncing listener that forwards to target.onClick: the five MPItemSmall rows,
 * rl_mine, the logout button and ll_leftIcon. userIcon, mNameTV and mPhoneTV are bound with no
 * listener, and ll_leftIcon gets a listener but no field. unbind reverses all of this once and
 * throws on a second call.
 */
package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.MPItemSmall;

public class MoreAct_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the bindings as cleared.
   */
  private MoreAct target;

  /**
   * The eight clickable views are kept so that unbind can remove their listeners.
   */
  private View vipItemView;

  private View problemItemView;

  private View aboutItemView;

  private View myCenterItemView;

  private View noticeItemView;

  private View mineView;

  private View logoutView;

  private View leftIconView;

  @UiThread
  public MoreAct_ViewBinding(MoreAct target, View source) {
    this.target = target;

    View view;
    // Each of the five rows is looked up once, cast to MPItemSmall, and then wired. castView
    // fails, naming the field, if the view in the layout has another type.
    view = Utils.findRequiredView(source, R.id.ll_vip_item, "field 'mVipItem' and method 'onClick'");
    target.mVipItem = Utils.castView(view, R.id.ll_vip_item, "field 'mVipItem'", MPItemSmall.class);
    this.vipItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_problems_item, "field 'mProblemItem' and method 'onClick'");
    target.mProblemItem = Utils.castView(view, R.id.ll_problems_item, "field 'mProblemItem'", MPItemSmall.class);
    this.problemItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_item, "field 'mAboutItem' and method 'onClick'");
    target.mAboutItem = Utils.castView(view, R.id.ll_about_item, "field 'mAboutItem'", MPItemSmall.class);
    this.aboutItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_myCenter_item, "field 'mMyCenterItem' and method 'onClick'");
    target.mMyCenterItem = Utils.castView(view, R.id.ll_myCenter_item, "field 'mMyCenterItem'", MPItemSmall.class);
    this.myCenterItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notice_item, "field 'mNoticeItem' and method 'onClick'");
    target.mNoticeItem = Utils.castView(view, R.id.ll_notice_item, "field 'mNoticeItem'", MPItemSmall.class);
    this.noticeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are bound by type and get no listener.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.main_user_icon_iv, "field 'userIcon'", ImageView.class);
    // The field name rl_mine is written exactly as the field in MoreAct is named, because the
    // assignment is direct.
    view = Utils.findRequiredView(source, R.id.mine_re, "field 'rl_mine' and method 'onClick'");
    target.rl_mine = Utils.castView(view, R.id.mine_re, "field 'rl_mine'", RelativeLayout.class);
    this.mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.main_user_name_tv, "field 'mNameTV'", TextView.class);
    target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.main_user_phone_tv, "field 'mPhoneTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_loginout, "field 'mBtnLoginOut' and method 'onClick'");
    target.mBtnLoginOut = Utils.castView(view, R.id.btn_loginout, "field 'mBtnLoginOut'", Button.class);
    this.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_leftIcon is bound only for clicks; MoreAct has no field for it.
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    this.leftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoreAct target = this.target;
    // A repeated unbind throws here before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views from this layout.
    target.mVipItem = null;
    target.mProblemItem = null;
    target.mAboutItem = null;
    target.mMyCenterItem = null;
    target.mNoticeItem = null;
    target.userIcon = null;
    target.rl_mine = null;
    target.mNameTV = null;
    target.mPhoneTV = null;
    target.mBtnLoginOut = null;

    // Each listener is removed before the reference is dropped, covering the same eight views that
    // were wired in the constructor.
    vipItemView.setOnClickListener(null);
    vipItemView = null;
    problemItemView.setOnClickListener(null);
    problemItemView = null;
    aboutItemView.setOnClickListener(null);
    aboutItemView = null;
    myCenterItemView.setOnClickListener(null);
    myCenterItemView = null;
    noticeItemView.setOnClickListener(null);
    noticeItemView = null;
    mineView.setOnClickListener(null);
    mineView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
  }
}
