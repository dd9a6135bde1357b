/*
 * Binds MineFrag's ll_plan_data layout and routes taps on the head icon and the right title view
 * to MineFrag.onClick through debounced listeners. Both tapped views are kept so unbind can detach
 * their listeners.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;

public class MineFrag_ViewBinding implements Unbinder {
  private MineFrag target;

  private View viewHeadIcon;

  private View viewRight;

  @UiThread
  public MineFrag_ViewBinding(final MineFrag target, View source) {
    this.target = target;

    View view;
    target.ll_plan_data = Utils.findRequiredViewAsType(source, R.id.ll_plan_data, "field 'll_plan_data'", LinearLayout.class);
    // The head icon and right title view are looked up only for their clicks and assigned to no
    // field. Binding fails if either id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_headicon, "method 'onClick'");
    viewHeadIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    viewRight = view;
    // Both listeners call the same onClick, which receives the tapped view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineFrag target = this.target;
    // unbind may run once. A repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_plan_data = null;

    // Clearing the listeners releases the fragment that each anonymous listener captured.
    viewHeadIcon.setOnClickListener(null);
    viewHeadIcon = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
