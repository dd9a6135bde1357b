/*
 * A clickable calendar month card for plans, drawing only days of the current month. For each such
 * day onDrawText first draws a blue rounded block if the day is selected, then the day number
 * raised by a sixth of the cell, then the lunar text. Days with a scheme also get a small bar near
 * the bottom, and, when the scheme text is non-empty, a coloured circle badge in the top-right
 * corner with that text. Sizes are converted from dip once in the constructor, and onPreviewHook
 * sets the text sizes of the base class's paints.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quariro.myplan.view.calendarviewNew.BaseCalendarCardView;
import com.quariro.myplan.view.calendarviewNew.Calendar;

public class PlansCalendarCardView extends BaseCalendarCardView {
    /**
     * Paint for the badge text, 8dp bold and centred.
     */
    private Paint mTextPaint = new Paint();
    /**
     * Shared by the bottom bar and the badge circle; its colour is set again before each use.
     */
    private Paint mSchemeBasicPaint = new Paint();
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;

    private int mH;
    private int mW;
    private int mCornerRadius;
    private float mSelectRadio;

    public PlansCalendarCardView(Context context) {
        super(context);

        //可以点击
        canClick = true;

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xff111111);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);

        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mSchemeBasicPaint.setFakeBoldText(true);

        mRadio = dipToPx(getContext(), 7);

        mPadding = dipToPx(getContext(), 4);


        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline that centres the badge text in the circle: radius minus descent plus half the
        // line height, e.g. radius 14, descent 3 and height 16 give 14 - 3 + 8 = 19 below the
        // circle's top.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2;

        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);

        mCornerRadius = dipToPx(getContext(), 5);


    }


    private static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel, e.g. 7dp at density 2.0 gives 14.5, cast to 14, and at
        // density 1.5 gives 10.5 + 0.5, cast to 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onPreviewHook() {

        // Day numbers are set to 16dp and lunar text to 12dp.
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 12));
        mCurDayLunarTextPaint.setTextSize(dipToPx(getContext(), 12));
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    private void drowSelect(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (isSelected) {
            mSelectedPaint.setStyle(Paint.Style.FILL);
            mSelectedPaint.setColor(0xff147dfa);
            if (calendar.isCurrentMonth()) {
                // At density 2.0, mPadding is 8 and mH is 4, so the inset is 16, the top is y + 20
                // and the bottom is y + h - 10 for scheme days or y + h - 20 otherwise. The taller
                // block therefore covers the bar, which runs from y + h - 16 to y + h - 12.
                int inset = mPadding + mH * 2;

                RectF selectRect = new RectF();
                selectRect.left = x + inset;
                selectRect.top = y + inset + mH;
                selectRect.right = x + mItemWidth - inset;

                if (hasScheme) {
                    selectRect.bottom = y + mItemHeight - inset + mH * 3 / 2;
                } else {
                    selectRect.bottom = y + mItemHeight - inset - mH;
                }


                canvas.drawRoundRect(selectRect, mCornerRadius, mCornerRadius, mSelectedPaint);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number is raised by a sixth of the cell height to leave room for the lunar text
        // below it.
        int top = y - mItemHeight / 6;

        if (calendar.isCurrentMonth()) {

            // The selection block is drawn first so the text and the bar land on top of it.
            drowSelect(canvas, calendar, x, y, hasScheme, isSelected);


            if (hasScheme) {


                // The current-day paint is used only when today is also selected; otherwise the
                // scheme text paint is used.
                Paint tempPaint = calendar.isCurrentDay() && isSelected ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint;
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                        tempPaint);


                // The bar is white on the blue selection block and dark grey elsewhere; this also
                // resets any badge colour left from an earlier day.
                if (isSelected) {
                    mSchemeBasicPaint.setColor(Color.WHITE);
                } else {
                    mSchemeBasicPaint.setColor(0xff333333);
                }

                // The lunar text sits a tenth of the cell height below the cell top plus the base
                // text baseline.
                canvas.drawText(calendar.getLunar(), cx, y + mItemHeight / 10 + mTextBaseLine, mCurMonthLunarTextPaint);


                // The bar is mW wide and mH tall, centred horizontally, with its bottom mPadding +
                // mH above the cell's bottom edge.
                canvas.drawRect(x + mItemWidth / 2 - mW / 2, y + mItemHeight - mH * 2 - mPadding, x + mItemWidth / 2 + mW / 2, y + mItemHeight - mH - mPadding, mSchemeBasicPaint);


                if (!TextUtils.isEmpty(calendar.getScheme())) {
                    mTextPaint.setColor(Color.WHITE);

                    mSchemeBasicPaint.setColor(calendar.getSchemeColor());
                    // The badge circle's centre is mPadding + mRadio / 2 in from the right edge
                    // and mPadding + mRadio down from the top.
                    canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, y + mPadding + mRadio, mRadio, mSchemeBasicPaint);
                    canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadio / 2, y + mPadding + mSchemeBaseLine, mTextPaint);
                }


            } else {

                // Without a scheme, the current-month paint is used unless today is also selected.
                Paint tempPaint = calendar.isCurrentDay() && isSelected ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                        tempPaint);


                canvas.drawText(calendar.getLunar(), cx, y + mItemHeight / 10 + mTextBaseLine, mCurMonthLunarTextPaint);


            }


        }
    }

}
