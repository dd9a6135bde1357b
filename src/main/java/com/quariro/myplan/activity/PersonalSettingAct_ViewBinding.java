/*
 * Binds the personal settings screen's views to PersonalSettingAct and sends their clicks to its
 * onClick(View). The constructor looks up ten MPItemSmall rows under the given root and stores
 * each one twice: in a field of the target activity, and in a field here. It gives each row, plus
 * the title bar's back area, a debouncing click listener. unbind later removes those listeners and
 * drops the references kept here.
 */
package com.quariro.myplan.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.MPItemSmall;

/**
 * Implements Unbinder, so whoever holds the binding can undo it through unbind().
 */
public class PersonalSettingAct_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind. The click listeners capture the constructor's target parameter, not this
     * field, so clearing this alone would not stop calls into the activity.
     */
    private PersonalSettingAct target;
    /**
     * Each view field here is kept only so that unbind can remove its listener; the row views are
     * also stored on the target.
     */
    private View viewMpitemIcon;
    private View viewMpitemBirthday;
    private View viewMpitemGender;
    private View viewMpitemNickName;
    private View viewMpitemAccount;
    private View viewMpitemSign;
    private View viewMpitemCountDown;
    private View viewMpitemDayMonth;
    private View viewMpitemLife;
    private View viewMpitemChangePSW;
    /**
     * The back area is bound for clicks only; no activity field receives it.
     */
    private View viewLlLeftIcon;

    /**
     * Looks up each view under source by id. ButterKnife's findRequiredView throws if the id is
     * absent, and castView throws if the view is not an MPItemSmall. The description string only
     * goes into that error message; the id is what selects the view. All eleven listeners forward
     * to the one target.onClick(View), which receives the clicked view.
     */
    @UiThread
    public PersonalSettingAct_ViewBinding(PersonalSettingAct target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.mpitem_icon, "field 'mpitem_icon' and method 'onClick'");
        target.mpitem_icon = Utils.castView(view, R.id.mpitem_icon, "field 'mpitem_icon'", MPItemSmall.class);
        this.viewMpitemIcon = view;
        // DebouncingOnClickListener ignores clicks on every debounced view until its posted
        // re-enable runs on the main thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_nickName, "field 'mpitem_nickName' and method 'onClick'");
        target.mpitem_nickName = Utils.castView(view, R.id.mpitem_nickName, "field 'mpitem_nickName'", MPItemSmall.class);
        this.viewMpitemNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_gender, "field 'mpitem_gender' and method 'onClick'");
        target.mpitem_gender = Utils.castView(view, R.id.mpitem_gender, "field 'mpitem_gender'", MPItemSmall.class);
        this.viewMpitemGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_sign, "field 'mpitem_sign' and method 'onClick'");
        target.mpitem_sign = Utils.castView(view, R.id.mpitem_sign, "field 'mpitem_sign'", MPItemSmall.class);
        this.viewMpitemSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_birthday, "field 'mpitem_birthday' and method 'onClick'");
        target.mpitem_birthday = Utils.castView(view, R.id.mpitem_birthday, "field 'mpitem_birthday'", MPItemSmall.class);
        this.viewMpitemBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_life, "field 'mpitem_life' and method 'onClick'");
        target.mpitem_life = Utils.castView(view, R.id.mpitem_life, "field 'mpitem_life'", MPItemSmall.class);
        this.viewMpitemLife = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_dayMonth, "field 'mpitem_dayMonth' and method 'onClick'");
        target.mpitem_dayMonth = Utils.castView(view, R.id.mpitem_dayMonth, "field 'mpitem_dayMonth'", MPItemSmall.class);
        this.viewMpitemDayMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_countDown, "field 'mpitem_countDown' and method 'onClick'");
        target.mpitem_countDown = Utils.castView(view, R.id.mpitem_countDown, "field 'mpitem_countDown'", MPItemSmall.class);
        this.viewMpitemCountDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_changePSW, "field 'mpitem_changePSW' and method 'onClick'");
        target.mpitem_changePSW = Utils.castView(view, R.id.mpitem_changePSW, "field 'mpitem_changePSW'", MPItemSmall.class);
        this.viewMpitemChangePSW = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mpitem_account, "field 'mpitem_account' and method 'onClick'");
        target.mpitem_account = Utils.castView(view, R.id.mpitem_account, "field 'mpitem_account'", MPItemSmall.class);
        this.viewMpitemAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // No castView here, so the back area may be any View type.
        view = Utils.findRequiredView(source, R.id.ll_leftIcon, "method 'onClick'");
        this.viewLlLeftIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Undoes the constructor view by view. Each listener is set to null so the view stops calling
     * into the activity, then the reference is dropped. It dereferences every stored view, so it
     * expects to follow a completed constructor and to run once.
     */
    @Override
    public void unbind() {
        this.target = null;
        this.viewMpitemIcon.setOnClickListener(null);
        this.viewMpitemIcon = null;
        this.viewMpitemNickName.setOnClickListener(null);
        this.viewMpitemNickName = null;
        this.viewMpitemGender.setOnClickListener(null);
        this.viewMpitemGender = null;
        this.viewMpitemSign.setOnClickListener(null);
        this.viewMpitemSign = null;
        this.viewMpitemBirthday.setOnClickListener(null);
        this.viewMpitemBirthday = null;
        this.viewMpitemLife.setOnClickListener(null);
        this.viewMpitemLife = null;
        this.viewMpitemDayMonth.setOnClickListener(null);
        this.viewMpitemDayMonth = null;
        this.viewMpitemCountDown.setOnClickListener(null);
        this.viewMpitemCountDown = null;
        this.viewMpitemChangePSW.setOnClickListener(null);
        this.viewMpitemChangePSW = null;
        this.viewMpitemAccount.setOnClickListener(null);
        this.viewMpitemAccount = null;
        this.viewLlLeftIcon.setOnClickListener(null);
        this.viewLlLeftIcon = null;
    }
}
