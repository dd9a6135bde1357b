/*
 * A non-clickable calendar month card that draws only days of the current month. Days that have a
 * scheme get a filled circle in the scheme paint with the day number in white on top. Other days
 * get just the day number. The selection and scheme hooks draw nothing, so neither selection nor
 * any separate scheme mark is shown.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quariro.myplan.view.calendarviewNew.BaseCalendarCardView;
import com.quariro.myplan.view.calendarviewNew.Calendar;

public class CurMonthCalendarCardView extends BaseCalendarCardView {
    private int mRadius;

    public CurMonthCalendarCardView(Context context) {
        super(context);

        //不可点击
        canClick = false;

    }

    @Override
    protected void onPreviewHook() {
        // The circle radius is two fifths of the smaller cell side, using integer division, e.g. a
        // 100 by 80 cell gives 80 / 5 * 2 = 32, so the 64 diameter fits the 80 height.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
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

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y;

        if (calendar.isCurrentMonth()) {
            if (hasScheme) {
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);

                // The shared scheme text paint is set to white so the number shows on the circle;
                // the colour stays on that paint after this call.
                mSchemeTextPaint.setColor(Color.WHITE);

                String sDay = String.valueOf(calendar.getDay());
                Paint tempPaint = calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint;
                canvas.drawText(sDay, cx, top + mTextBaseLine, tempPaint);
            } else {
                String sDay = String.valueOf(calendar.getDay());
                Paint tempPaint = calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
                canvas.drawText(sDay, cx, top + mTextBaseLine, tempPaint);

            }


        }
    }

}
