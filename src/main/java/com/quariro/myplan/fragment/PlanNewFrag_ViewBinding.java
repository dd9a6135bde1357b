/*
 * Connects PlanNewFrag's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view, stores it in the fragment and routes clicks on the
 * three controls to target.onClick, and unbind undoes all of it.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.calendarviewNew.CalendarView;

public class PlanNewFrag_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind return at once.
     */
    private PlanNewFrag target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View ivAddView;
    private View ivRightIconView;
    private View tvRightIconLeftView;

    @UiThread
    public PlanNewFrag_ViewBinding(final PlanNewFrag target, View source) {
        this.target = target;

        View view;
        // The required lookups throw when the view id is absent from the layout or the view has
        // another type.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lst_plan, "field 'mListView'", RecyclerView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", CalendarView.class);
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'addView' and method 'onClick'");
        target.addView = Utils.castView(view, R.id.iv_add, "field 'addView'", ImageView.class);
        ivAddView = view;
        // DebouncingOnClickListener drops a click that follows another before the next frame, so a
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ivRightIconView = Utils.findRequiredView(source, R.id.iv_rightIcon, "method 'onClick'");
        ivRightIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        tvRightIconLeftView = Utils.findRequiredView(source, R.id.tv_rightIcon_left, "method 'onClick'");
        tvRightIconLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PlanNewFrag target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Clearing the fields lets the released views be collected; the fragment must not use them
        // after unbind.
        target.mListView = null;
        target.calendarView = null;
        target.addView = null;

        ivAddView.setOnClickListener(null);
        ivAddView = null;
        ivRightIconView.setOnClickListener(null);
        ivRightIconView = null;
        tvRightIconLeftView.setOnClickListener(null);
        tvRightIconLeftView = null;
    }

}
