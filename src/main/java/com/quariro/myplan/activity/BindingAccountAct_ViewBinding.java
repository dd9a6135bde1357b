/*
 * Connects BindingAccountAct's layout to its row fields and its onClick handler. The constructor
 * looks up each required view in source, casts the four rows into the target's MPItemSmall fields,
 * and gives every view a debouncing listener that forwards to target.onClick. unbind undoes this
 * by clearing the fields and detaching the listeners; calling it a second time throws.
 */
package com.quariro.myplan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.MPItemSmall;

public class BindingAccountAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private BindingAccountAct target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View viewPlanID;

  private View viewPhone;

  private View viewQq;

  private View viewWeix;

  private View viewLeftIcon;

  @UiThread
  public BindingAccountAct_ViewBinding(BindingAccountAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no view with the id.
    view = Utils.findRequiredView(source, R.id.mpitem_planID, "field 'mpitem_planID' and method 'onClick'");
    target.mpitem_planID = Utils.castView(view, R.id.mpitem_planID, "field 'mpitem_planID'", MPItemSmall.class);
    viewPlanID = view;
    // DebouncingOnClickListener folds rapid repeated taps into one forwarded click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_phone, "field 'mpitem_phone' and method 'onClick'");
    target.mpitem_phone = Utils.castView(view, R.id.mpitem_phone, "field 'mpitem_phone'", MPItemSmall.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_qq, "field 'mpitem_qq' and method 'onClick'");
    target.mpitem_qq = Utils.castView(view, R.id.mpitem_qq, "field 'mpitem_qq'", MPItemSmall.class);
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_weix, "field 'mpitem_weix' and method 'onClick'");
    target.mpitem_weix = Utils.castView(view, R.id.mpitem_weix, "field 'mpitem_weix'", MPItemSmall.class);
    viewWeix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back layout gets a listener but no field, since the activity finds it itself in
    // initTitleBar.
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    viewLeftIcon = view;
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
    BindingAccountAct target = this.target;
    // The target is cleared before the fields and listeners, so an exception partway through still
    // counts as unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mpitem_planID = null;
    target.mpitem_phone = null;
    target.mpitem_qq = null;
    target.mpitem_weix = null;

    viewPlanID.setOnClickListener(null);
    viewPlanID = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWeix.setOnClickListener(null);
    viewWeix = null;
    viewLeftIcon.setOnClickListener(null);
    viewLeftIcon = null;
  }
}
