/*
 * Wires a PlanAct to the views under a source view and undoes that wiring later. The constructor
 * looks up each id, stores the view in the matching target field, and sends clicks from eight
 * views to the target's single onClick. Lookups go through ButterKnife's Utils, which throw when a
 * required id is absent or a view has the wrong class, quoting the description string in the
 * message. The private View fields exist only so unbind can detach the listeners. The constructor
 * runs before unbind, and unbind acts only once because it clears target first.
 */
package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PlanAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null here marks the binding as
   * already undone.
   */
  private PlanAct target;

  /**
   * Each of these eight fields holds a clickable view only so unbind can remove its listener;
   * ll_leftIcon and tv_right have no target field, so these fields are the only reference to them.
   */
  private View llDoingPlanView;

  private View llUnstartPlanView;

  private View llFinishView;

  private View llSearchView;

  private View editviewDeletebtnView;

  private View cancelBtnView;

  private View llLeftIconView;

  private View tvRightView;

  @UiThread
  public PlanAct_ViewBinding(final PlanAct target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed field and the listener, and the description names both
    // uses, so a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.ll_doing_plan, "field 'll_doing_plan' and method 'onClick'");
    target.ll_doing_plan = Utils.castView(view, R.id.ll_doing_plan, "field 'll_doing_plan'", LinearLayout.class);
    llDoingPlanView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unstart_plan, "field 'll_unstart_plan' and method 'onClick'");
    target.ll_unstart_plan = Utils.castView(view, R.id.ll_unstart_plan, "field 'll_unstart_plan'", LinearLayout.class);
    llUnstartPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_finish, "field 'll_finish' and method 'onClick'");
    target.ll_finish = Utils.castView(view, R.id.ll_finish, "field 'll_finish'", LinearLayout.class);
    llFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no click handler, so they are kept only on the target and need nothing
    // private here.
    target.v_doing_plan = Utils.findRequiredView(source, R.id.v_doing_plan, "field 'v_doing_plan'");
    target.v_unstart_plan = Utils.findRequiredView(source, R.id.v_unstart_plan, "field 'v_unstart_plan'");
    target.v_finish = Utils.findRequiredView(source, R.id.v_finish, "field 'v_finish'");
    target.tv_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_nocontent, "field 'tv_nocontent'", TextView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.mLoadMoreContainer = Utils.findRequiredViewAsType(source, R.id.load_more_lv_container, "field 'mLoadMoreContainer'", LoadMoreListViewContainer.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lst_plan, "field 'mListView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'onClick'");
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.search_editor = Utils.findRequiredViewAsType(source, R.id.search_editor, "field 'search_editor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editview_deletebtn, "field 'editview_deletebtn' and method 'onClick'");
    target.editview_deletebtn = Utils.castView(view, R.id.editview_deletebtn, "field 'editview_deletebtn'", ImageView.class);
    editviewDeletebtnView = view;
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
    // Bound for clicks alone, so only the listener and the private field exist for this view.
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    llLeftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlanAct target = this.target;
    if (target == null) {
      return;
    }
    // Clearing target before anything else makes a second unbind return at the check above, before
    // it reaches the private view fields nulled below.
    this.target = null;

    target.ll_doing_plan = null;
    target.ll_unstart_plan = null;
    target.ll_finish = null;
    target.v_doing_plan = null;
    target.v_unstart_plan = null;
    target.v_finish = null;
    target.tv_nocontent = null;
    target.mPtrFrameLayout = null;
    target.mLoadMoreContainer = null;
    target.mListView = null;
    target.ll_search = null;
    target.search_editor = null;
    target.editview_deletebtn = null;
    target.cancel_btn = null;

    // Each listener is removed before its field is nulled, since afterwards the view can no longer
    // be reached from here.
    llDoingPlanView.setOnClickListener(null);
    llDoingPlanView = null;
    llUnstartPlanView.setOnClickListener(null);
    llUnstartPlanView = null;
    llFinishView.setOnClickListener(null);
    llFinishView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    editviewDeletebtnView.setOnClickListener(null);
    editviewDeletebtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    llLeftIconView.setOnClickListener(null);
    llLeftIconView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }

}
