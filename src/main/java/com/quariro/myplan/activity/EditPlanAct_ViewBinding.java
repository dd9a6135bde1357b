/*
 * Binds EditPlanAct to its layout: the constructor looks up fourteen required views into the
 * activity's fields and gives eleven views debounced click listeners, all forwarding to the single
 * target.onClick(View). Eight of the clickable views are also fields; the back area, add icon and
 * right-hand text are kept only in this binder. unbind reverses this, dropping the target, the
 * fields and the listener references, and may be called only once.
 */
package com.quariro.myplan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.MPItemSmall;

public class EditPlanAct_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding has already been released.
   */
  private EditPlanAct target;

  private View daysetView;

  private View gradeView;

  private View clockView;

  private View startTimeView;

  private View finishView;

  private View finishTimeView;

  private View planTypeView;

  private View deleteView;

  private View leftIconView;

  private View rightIconView;

  private View rightTextView;

  /**
   * Plain fields are found and cast in one step; clickable ones are found once, cast into the
   * field and then given a listener, so the field and the listener refer to the same view.
   */
  @UiThread
  public EditPlanAct_ViewBinding(final EditPlanAct target, View source) {
    this.target = target;

    View view;
    target.image_layout1 = Utils.findRequiredViewAsType(source, R.id.image_layout1, "field 'image_layout1'", RelativeLayout.class);
    target.image_layout2 = Utils.findRequiredViewAsType(source, R.id.image_layout2, "field 'image_layout2'", RelativeLayout.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv2'", ImageView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    // The field remark_ed is bound to the id remark; the names differ, so search by id when
    // changing the layout.
    target.remark_ed = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark_ed'", EditText.class);
    // The description string goes into the error if the id is missing, naming both the field and
    // the click method.
    view = Utils.findRequiredView(source, R.id.mpitem_dayset, "field 'mpitem_dayset' and method 'onClick'");
    // castView fails with the field description if the view at this id isn't an MPItemSmall.
    target.mpitem_dayset = Utils.castView(view, R.id.mpitem_dayset, "field 'mpitem_dayset'", MPItemSmall.class);
    daysetView = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until the
    // main thread runs the re-enable it posts, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_grade, "field 'mpitem_grade' and method 'onClick'");
    target.mpitem_grade = Utils.castView(view, R.id.mpitem_grade, "field 'mpitem_grade'", MPItemSmall.class);
    gradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_clock, "field 'mpitem_clock' and method 'onClick'");
    target.mpitem_clock = Utils.castView(view, R.id.mpitem_clock, "field 'mpitem_clock'", MPItemSmall.class);
    clockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout id uses underscores while the field is camel case; finish time and plan type
    // follow the same pattern.
    view = Utils.findRequiredView(source, R.id.mpitem_start_time, "field 'mpitem_startTime' and method 'onClick'");
    target.mpitem_startTime = Utils.castView(view, R.id.mpitem_start_time, "field 'mpitem_startTime'", MPItemSmall.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_finish, "field 'mpitem_finish' and method 'onClick'");
    target.mpitem_finish = Utils.castView(view, R.id.mpitem_finish, "field 'mpitem_finish'", MPItemSmall.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_finish_time, "field 'mpitem_finishTime' and method 'onClick'");
    target.mpitem_finishTime = Utils.castView(view, R.id.mpitem_finish_time, "field 'mpitem_finishTime'", MPItemSmall.class);
    finishTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mpitem_plan_type, "field 'mpitem_planType' and method 'onClick'");
    target.mpitem_planType = Utils.castView(view, R.id.mpitem_plan_type, "field 'mpitem_planType'", MPItemSmall.class);
    planTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The delete button is cast to Button, not MPItemSmall.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last three views have no field in the activity; they are held here only so unbind can
    // detach their listeners.
    view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
    leftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rightIcon, "method 'onClick'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    rightTextView = view;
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
    // Copying target to a local and nulling the field first makes any repeat call throw at the
    // check below.
    EditPlanAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so its view references don't outlive the binding.
    target.image_layout1 = null;
    target.image_layout2 = null;
    target.iv1 = null;
    target.iv2 = null;
    target.et = null;
    target.remark_ed = null;
    target.mpitem_dayset = null;
    target.mpitem_grade = null;
    target.mpitem_clock = null;
    target.mpitem_startTime = null;
    target.mpitem_finish = null;
    target.mpitem_finishTime = null;
    target.mpitem_planType = null;
    target.btnDelete = null;

    // Each listener is removed before its view reference is dropped.
    daysetView.setOnClickListener(null);
    daysetView = null;
    gradeView.setOnClickListener(null);
    gradeView = null;
    clockView.setOnClickListener(null);
    clockView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    finishTimeView.setOnClickListener(null);
    finishTimeView = null;
    planTypeView.setOnClickListener(null);
    planTypeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    leftIconView.setOnClickListener(null);
    leftIconView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
  }
}
