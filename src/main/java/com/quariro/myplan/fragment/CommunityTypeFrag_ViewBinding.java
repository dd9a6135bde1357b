/*
 * Binds CommunityTypeFrag's list, pull-to-refresh frame and no-content layout. It routes taps on
 * the no-content layout to the fragment's onClick. That view is kept so unbind can remove its
 * listener.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CommunityTypeFrag_ViewBinding implements Unbinder {
  private CommunityTypeFrag target;

  private View viewNoContent;

  @UiThread
  public CommunityTypeFrag_ViewBinding(final CommunityTypeFrag target, View source) {
    this.target = target;

    View view;
    // One view lookup serves both the ll_nocontent field and the click handler. castView then
    // checks it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_noContent, "field 'll_nocontent' and method 'onClick'");
    target.ll_nocontent = Utils.castView(view, R.id.ll_noContent, "field 'll_nocontent'", LinearLayout.class);
    viewNoContent = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the first one is handled,
    // so one tap triggers a single load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mPtrFrame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    CommunityTypeFrag target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_nocontent = null;
    target.mListView = null;
    target.mPtrFrameLayout = null;

    // Removing the listener drops the captured fragment reference from the no-content view.
    viewNoContent.setOnClickListener(null);
    viewNoContent = null;
  }
}
