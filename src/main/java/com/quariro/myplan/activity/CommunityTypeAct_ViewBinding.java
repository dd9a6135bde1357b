/*
 * Binds CommunityTypeAct to its layout: the constructor looks up three required views into the
 * activity's fields and sends clicks on the add icon and the back area to target.onClick through
 * debouncing listeners. It keeps those two clicked views so unbind can later detach their
 * listeners and drop every reference.
 */
package com.quariro.myplan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CommunityTypeAct_ViewBinding implements Unbinder {
  private CommunityTypeAct target;

  private View rightIconView;

  private View leftIconView;

  /**
   * Each lookup fails with an error naming the field or method if source lacks the id, so the
   * layout must contain all five views.
   */
  @UiThread
  public CommunityTypeAct_ViewBinding(final CommunityTypeAct target, View source) {
    this.target = target;

    View view;
    target.ll_nocontent = Utils.findRequiredViewAsType(source, R.id.ll_noContent, "field 'll_nocontent'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mPtrFrameLayout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_rightIcon, "method 'onClick'");
    rightIconView = view;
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
    CommunityTypeAct target = this.target;
    // target is nulled first, so a second unbind call fails here instead of touching views already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_nocontent = null;
    target.mListView = null;
    target.mPtrFrameLayout = null;

    rightIconView.setOnClickListener(null);
    rightIconView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
  }
}
