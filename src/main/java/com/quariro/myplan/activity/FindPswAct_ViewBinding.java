/*
 * Connects FindPswAct to its inflated layout: the constructor looks up each required view by id,
 * stores it in the activity's fields and attaches listeners that forward clicks on the next button
 * and the back area to target.onClick. unbind reverses this and works only once, because a second
 * call finds target null and throws.
 */
package com.quariro.myplan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.CustomEditView;

public class FindPswAct_ViewBinding implements Unbinder {
  private FindPswAct target;

  private View nextView;

  private View leftIconView;

  @UiThread
  public FindPswAct_ViewBinding(final FindPswAct target, View source) {
    this.target = target;

    View view;
    target.mOldPswView = Utils.findRequiredViewAsType(source, R.id.old_password_et, "field 'mOldPswView'", CustomEditView.class);
    target.mPswView = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPswView'", CustomEditView.class);
    target.mRpPswView = Utils.findRequiredViewAsType(source, R.id.rp_password_et, "field 'mRpPswView'", CustomEditView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", Button.class);
    nextView = view;
    // ButterKnife's DebouncingOnClickListener wraps the handler so rapid repeat taps are debounced
    // rather than each calling onClick.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPswAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPswView = null;
    target.mPswView = null;
    target.mRpPswView = null;
    target.mNextBtn = null;

    // The kept views drop their listeners so they no longer reach the activity through target.
    nextView.setOnClickListener(null);
    nextView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
  }
}
