/*
 * Finds the fragment's three bound views by id in the source view and stores them in its fields;
 * unbind clears them and drops the target.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CommunityFrag_ViewBinding implements Unbinder
{
  private CommunityFrag target;
  
  @UiThread
  public CommunityFrag_ViewBinding(CommunityFrag target, View source)
  {
    this.target = target;
    // findRequiredViewAsType throws if the view is missing or has the wrong type, and names the
    // field in its message.
    target.ll_nocontent = Utils.findRequiredViewAsType(source, R.id.ll_noContent, "field 'll_nocontent'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mPtrFrameLayout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
  }
  
  @CallSuper
  public void unbind()
  {
    CommunityFrag target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.ll_nocontent = null;
    target.mListView = null;
    target.mPtrFrameLayout = null;
  }
}
