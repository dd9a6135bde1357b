/*
 * Binds MyTasksBarAct's annotated fields and its onClick method to views under a given root, and
 * undoes both in unbind. The constructor fills the three fields and wraps the back area's click in
 * a debouncing listener that forwards to target.onClick. unbind clears all of this and may be
 * called only once.
 */
package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyTasksBarAct_ViewBinding implements Unbinder {
  private MyTasksBarAct target;

  private View leftIconView;

  @UiThread
  public MyTasksBarAct_ViewBinding(final MyTasksBarAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mPtrFrameLayout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.loadMoreListViewContainer = Utils.findRequiredViewAsType(source, R.id.load_more_lv_container, "field 'loadMoreListViewContainer'", LoadMoreListViewContainer.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", ListView.class);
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
  public void unbind() {
    MyTasksBarAct target = this.target;
    // Nulling target below makes a second call fail here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrameLayout = null;
    target.loadMoreListViewContainer = null;
    target.dataList = null;

    leftIconView.setOnClickListener(null);
    leftIconView = null;
  }
}
