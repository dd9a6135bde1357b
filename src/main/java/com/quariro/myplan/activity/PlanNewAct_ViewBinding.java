/*
 * Binds the views of a PlanNewAct layout to the activity's fields and sends clicks on eight of
 * those views to target.onClick. The constructor looks up each required id under source, casts it
 * where the field has a concrete type, and stores it on target. For every view that gets a click
 * listener it also keeps a private reference, so unbind can detach the listener without searching
 * the hierarchy again. unbind clears the target's fields and these references, and it may run only
 * once per binding.
 */
package com.quariro.myplan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Holds the bound activity plus one View per click-bound view; these references exist only so
 * unbind can remove the listeners later.
 */
public class PlanNewAct_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private PlanNewAct target;

  private View doingPlanView;

  private View unstartPlanView;

  private View finishView;

  private View searchView;

  private View deleteBtnView;

  private View cancelBtnView;

  private View leftIconView;

  private View rightView;

  /**
   * Must run on the UI thread; in Butter Knife a missing required id makes findRequiredView throw
   * instead of returning null, so a layout lacking any of these ids fails here.
   */
  @UiThread
  public PlanNewAct_ViewBinding(final PlanNewAct target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView looks up the view in source and Utils.castView casts it to the field
    // type; the quoted string describes the field or method being bound.
    view = Utils.findRequiredView(source, R.id.ll_doing_plan, "field 'll_doing_plan' and method 'onClick'");
    target.ll_doing_plan = Utils.castView(view, R.id.ll_doing_plan, "field 'll_doing_plan'", LinearLayout.class);
    doingPlanView = view;
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // handled, so a quick double tap reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unstart_plan, "field 'll_unstart_plan' and method 'onClick'");
    target.ll_unstart_plan = Utils.castView(view, R.id.ll_unstart_plan, "field 'll_unstart_plan'", LinearLayout.class);
    unstartPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_finish, "field 'll_finish' and method 'onClick'");
    target.ll_finish = Utils.castView(view, R.id.ll_finish, "field 'll_finish'", LinearLayout.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three are plain View fields, so they are assigned without a cast and get no listener.
    target.v_doing_plan = Utils.findRequiredView(source, R.id.v_doing_plan, "field 'v_doing_plan'");
    target.v_unstart_plan = Utils.findRequiredView(source, R.id.v_unstart_plan, "field 'v_unstart_plan'");
    target.v_finish = Utils.findRequiredView(source, R.id.v_finish, "field 'v_finish'");
    target.tv_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_nocontent, "field 'tv_nocontent'", TextView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lst_view, "field 'mListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'onClick'");
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.search_editor = Utils.findRequiredViewAsType(source, R.id.search_editor, "field 'search_editor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editview_deletebtn, "field 'editview_deletebtn' and method 'onClick'");
    target.editview_deletebtn = Utils.castView(view, R.id.editview_deletebtn, "field 'editview_deletebtn'", ImageView.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancel_btn' and method 'onClick'");
    target.cancel_btn = Utils.castView(view, R.id.cancel_btn, "field 'cancel_btn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_leftIcon and tv_right are bound only for clicks and have no target field, so leftIconView
    // and rightView are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    leftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    rightView = view;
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
    // Copied to a local first so the target's fields can still be cleared after this.target is
    // nulled.
    PlanNewAct target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that belonged to the bound
    // layout.
    target.ll_doing_plan = null;
    target.ll_unstart_plan = null;
    target.ll_finish = null;
    target.v_doing_plan = null;
    target.v_unstart_plan = null;
    target.v_finish = null;
    target.tv_nocontent = null;
    target.mPtrFrameLayout = null;
    target.mListView = null;
    target.ll_search = null;
    target.search_editor = null;
    target.editview_deletebtn = null;
    target.cancel_btn = null;

    // Removing each listener also releases the anonymous listener, which holds a reference to
    // target.
    doingPlanView.setOnClickListener(null);
    doingPlanView = null;
    unstartPlanView.setOnClickListener(null);
    unstartPlanView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }

}
