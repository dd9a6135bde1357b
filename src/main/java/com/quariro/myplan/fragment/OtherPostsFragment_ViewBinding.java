/*
 * Binds the list and the pull-to-refresh container of OtherPostsFragment from its layout, and
 * releases those two fields again on unbind.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class OtherPostsFragment_ViewBinding implements Unbinder {
  private OtherPostsFragment target;

  @UiThread
  public OtherPostsFragment_ViewBinding(OtherPostsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mPtrFrameLayout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    OtherPostsFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mPtrFrameLayout = null;
  }
}
