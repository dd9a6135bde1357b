/*
 * Connects LoginAct's layout to its fields and its click handler. The constructor finds each
 * required view in source, assigns the three annotated fields, and gives seven views a debouncing
 * listener that forwards to target.onClick. unbind undoes this once, clearing the fields and
 * detaching the listeners; a second call throws IllegalStateException.
 */
package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.CustomEditView;

public class LoginAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private LoginAct target;

  /**
   * These view references are kept only so that unbind can detach their listeners.
   */
  private View loginBtnView;

  private View signView;

  private View forgetView;

  private View qqLoginView;

  private View weixinLoginView;

  private View leftIconView;

  private View userProcView;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the quoted description, when the id is missing from the
    // layout or the view is not a CustomEditView.
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.login_account_et, "field 'mAccountView'", CustomEditView.class);
    target.mPswView = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'mPswView'", CustomEditView.class);
    // btn_login supplies both the mLoginBtn field and a click target, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.btn_login, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    // Repeated taps in quick succession are dropped before they reach onClick, so a double tap
    // does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The other six views only forward clicks; LoginAct tells them apart by id in its switch.
    view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onClick'");
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_qq_login, "method 'onClick'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_weixin_login, "method 'onClick'");
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    leftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userproc, "method 'onClick'");
    userProcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginAct target = this.target;
    // Clearing target first makes any later unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountView = null;
    target.mPswView = null;
    target.mLoginBtn = null;

    // Detaching the listeners stops these views from holding the activity through the anonymous
    // classes.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    signView.setOnClickListener(null);
    signView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
    userProcView.setOnClickListener(null);
    userProcView = null;
  }
}
