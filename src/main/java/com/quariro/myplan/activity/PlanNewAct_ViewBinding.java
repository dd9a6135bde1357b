package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.quariro.myplan.R;
import com.quariro.myplan.view.ptr.PtrClassicFrameLayout;

/**
 * Binds PlanNewAct's views and click handlers; every bound clickable view sends its click to the
 * single target.onClick, which must tell them apart by view id.
 */
public class PlanNewAct_ViewBinding implements Unbinder {
  private PlanNewAct target;

  private View doingPlanView;

  private View unstartPlanView;

  private View finishView;

  private View searchView;

  private View deleteBtnView;

  private View cancelBtnView;

  private View leftIconView;

  private View rightView;

  @UiThread
  public PlanNewAct_ViewBinding(final PlanNewAct target, View source) {
    this.target = target;

    View view;
    // b_2.a looks up the view in source and b_2.b casts it to the field type; the quoted string
    // describes the field or method being bound.
    view = b_2.a(source, R.id.ll_doing_plan, "field 'll_doing_plan' and method 'onClick'");
    target.ll_doing_plan = b_2.b(view, R.id.ll_doing_plan, "field 'll_doing_plan'", LinearLayout.class);
    // The raw view is kept so the same reference that got the listener is held for the life of
    // this binding.
    doingPlanView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = b_2.a(source, R.id.ll_unstart_plan, "field 'll_unstart_plan' and method 'onClick'");
    target.ll_unstart_plan = b_2.b(view, R.id.ll_unstart_plan, "field 'll_unstart_plan'", LinearLayout.class);
    unstartPlanView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = b_2.a(source, R.id.ll_finish, "field 'll_finish' and method 'onClick'");
    target.ll_finish = b_2.b(view, R.id.ll_finish, "field 'll_finish'", LinearLayout.class);
    finishView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    // These three are bound as plain View, with no cast and no click handler.
    target.v_doing_plan = b_2.a(source, R.id.v_doing_plan, "field 'v_doing_plan'");
    target.v_unstart_plan = b_2.a(source, R.id.v_unstart_plan, "field 'v_unstart_plan'");
    target.v_finish = b_2.a(source, R.id.v_finish, "field 'v_finish'");
    target.tv_nocontent = b_2.a(source, R.id.tv_nocontent, "field 'tv_nocontent'", TextView.class);
    target.mPtrFrameLayout = b_2.a(source, R.id.swipe_refresh_layout, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.mListView = b_2.a(source, R.id.lst_view, "field 'mListView'", RecyclerView.class);
    view = b_2.a(source, R.id.ll_search, "field 'll_search' and method 'onClick'");
    target.ll_search = b_2.b(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    target.search_editor = b_2.a(source, R.id.search_editor, "field 'search_editor'", EditText.class);
    view = b_2.a(source, R.id.editview_deletebtn, "field 'editview_deletebtn' and method 'onClick'");
    target.editview_deletebtn = b_2.b(view, R.id.editview_deletebtn, "field 'editview_deletebtn'", ImageView.class);
    deleteBtnView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = b_2.a(source, R.id.cancel_btn, "field 'cancel_btn' and method 'onClick'");
    target.cancel_btn = b_2.b(view, R.id.cancel_btn, "field 'cancel_btn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click method is bound here, so the target gets no field for this view.
    view = b_2.a(source, R.id.ll_leftIcon, "method 'onClick'");
    leftIconView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    // The id comes from the cn.smssdk.gui resource class, so the layout must contain a view with
    // that library's tv_right id.
    view = b_2.a(source, cn.smssdk.gui.R.id.tv_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
  }

}
