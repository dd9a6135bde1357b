/*
 * Wires the views of an OtherPlansFragment layout into the fragment's fields, and later clears
 * them. The constructor looks up each view by id in the source view and stores it on the target.
 * unbind nulls those same fields, so the two lists must be kept in step when a field is added or
 * removed.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.calendarviewNew.CalendarView;

public class OtherPlansFragment_ViewBinding implements Unbinder {
  private OtherPlansFragment target;

  @UiThread
  public OtherPlansFragment_ViewBinding(OtherPlansFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is not of the requested class.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", CalendarView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.tvYearRate = Utils.findRequiredViewAsType(source, R.id.tv_year_p, "field 'tvYearRate'", TextView.class);
    target.tvMonthRate = Utils.findRequiredViewAsType(source, R.id.tv_month_p, "field 'tvMonthRate'", TextView.class);
    target.tvWeekRate = Utils.findRequiredViewAsType(source, R.id.tv_week_p, "field 'tvWeekRate'", TextView.class);
    target.tvALLPlanRate = Utils.findRequiredViewAsType(source, R.id.tv_plan_other_rate, "field 'tvALLPlanRate'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherPlansFragment target = this.target;
    // The first call nulls target, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.title = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.tvYearRate = null;
    target.tvMonthRate = null;
    target.tvWeekRate = null;
    target.tvALLPlanRate = null;
  }
}
