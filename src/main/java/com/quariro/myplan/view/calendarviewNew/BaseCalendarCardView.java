/*
 * Builds the 42 dates of one month page, each tagged with whether it lies in the month, whether it
 * is today, and a Chinese lunar label. It then draws them as seven columns and turns taps into
 * selections. setup must run first: onDraw does nothing while the list is empty, and both onDraw
 * and onClick use the parent CalendarView that setup stores. Each onDraw re-reads the parent's
 * marked days and selection, calling onPreviewHook once. Then, per cell, it calls onLoopStart,
 * onDrawSelected when selected, onDrawScheme when marked, and onDrawText. onTouchEvent saves the
 * touch point that onClick turns into a cell.
 */
package com.quariro.myplan.view.calendarviewNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * One month page of CalendarView: a grid of 6 weeks by 7 days starting on Sunday. Each cell is
 * drawn by the subclass hooks; a tap on a day of the shown month selects it when canClick is set.
 */
public abstract class BaseCalendarCardView extends View implements View.OnClickListener {

    /**
     * Lunar years 1900 to 2100: bits 0-3 the leap month (0 for none), bits 4-15 months 12 down to
     * 1 with 30 days when set, bit 16 a 30-day leap month.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };
    /**
     * UTC time of 1900-01-31, the first day of lunar year 1900.
     */
    private static final long LUNAR_BASE = -2206396800000L;
    /**
     * Indexed by lunarMonth - 1, so months 1 to 12.
     */
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /**
     * Tens prefix indexed by lunarDay / 10.
     */
    private static final String[] LUNAR_DAYS = {"初", "十", "廿", "三"};
    /**
     * Units indexed by (lunarDay - 1) % 10.
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    /**
     * Baseline that centres day text vertically in a cell, measured from the cell top.
     */
    protected float mTextBaseLine;
    /**
     * When false, onClick ignores every tap; subclasses can clear it for a read-only card.
     */
    protected boolean canClick = true;

    /**
     * Set by setup and dereferenced in onDraw and onClick.
     */
    CalendarView mParentView;
    private List<Calendar> mItems = new ArrayList<>();
    /**
     * Last touch point in view coordinates, written by onTouchEvent and read by onClick.
     */
    private float mX;
    private float mY;

    public BaseCalendarCardView(Context context) {
        super(context);
        initPaint(mCurMonthTextPaint, 0xFF111111, 15);
        initPaint(mOtherMonthTextPaint, 0xFFE1E1E1, 15);
        initPaint(mSchemeTextPaint, 0xFF111111, 15);
        initPaint(mCurDayTextPaint, 0xFFFFFFFF, 15);
        initPaint(mCurMonthLunarTextPaint, 0xFF999999, 10);
        initPaint(mCurDayLunarTextPaint, 0xFFFFFFFF, 10);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50CFCFCF);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(CalendarView.SCHEME_COLOR);
        // Six rows of this height match the pager height CalendarView gives the cards.
        mItemHeight = dipToPx(CalendarView.ITEM_HEIGHT_DP);
        setOnClickListener(this);
    }

    private void initPaint(Paint paint, int color, int textSizeDp) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(dipToPx(textSizeDp));
    }

    private int dipToPx(float dip) {
        // The cast truncates: 15 dp at density 2.75 is 41.25 and becomes 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Fills the 42 days shown for the month (1-based), from the Sunday on or before its first day.
     */
    void setup(CalendarView parent, int year, int month) {
        mParentView = parent;
        mItems.clear();
        java.util.Calendar date = java.util.Calendar.getInstance();
        // Clearing zeroes the time fields so only the date is set.
        date.clear();
        date.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday on or before the 1st. A
        // 1st falling on Wednesday (4) moves back 3 days.
        date.add(java.util.Calendar.DATE, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        // Six weeks fit any month, including a 31-day month whose 1st is a Saturday.
        for (int i = 0; i < 42; i++) {
            Calendar calendar = new Calendar();
            calendar.setYear(date.get(java.util.Calendar.YEAR));
            calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            // equals compares only year, month and day, so the other fields of today's instance do
            // not matter.
            calendar.setCurrentDay(calendar.equals(parent.getCurrentDate()));
            calendar.setLunar(getLunarText(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            mItems.add(calendar);
            // Calendar.add rolls over into the next month and year.
            date.add(java.util.Calendar.DATE, 1);
        }
        invalidate();
    }

    /**
     * Lunar day name, or the lunar month name on its first day; empty outside 1900-2100.
     */
    private static String getLunarText(int year, int month, int day) {
        // In UTC every day is exactly 86400000 ms, so the division below yields whole days with no
        // daylight-saving skew.
        java.util.Calendar date = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(year, month - 1, day);
        // Whole days since the first day of the first table year; dates before it are negative and
        // get no label.
        int offset = (int) ((date.getTimeInMillis() - LUNAR_BASE) / 86400000L);
        if (offset < 0) {
            return "";
        }
        int lunarYear = 0;
        for (; lunarYear < LUNAR_INFO.length; lunarYear++) {
            int info = LUNAR_INFO[lunarYear];
            // Twelve 29-day months make 348, plus one day for each 30-day month flagged in bits
            // 4-15; seven flagged months give 355.
            int days = 348 + Integer.bitCount(info & 0xFFF0);
            // A non-zero leap month adds a 13th month of 29 or 30 days, depending on bit 16.
            if ((info & 0xF) != 0) {
                days += (info & 0x10000) != 0 ? 30 : 29;
            }
            if (offset < days) {
                break;
            }
            offset -= days;
        }
        // The loop ran past the last table year, so the date is beyond the covered range.
        if (lunarYear == LUNAR_INFO.length) {
            return "";
        }
        int info = LUNAR_INFO[lunarYear];
        int leapMonth = info & 0xF;
        int lunarMonth = 1;
        boolean isLeap = false;
        // Walks the months in order, with the leap month following the regular month that shares
        // its number.
        while (true) {
            int days;
            if (isLeap) {
                days = (info & 0x10000) != 0 ? 30 : 29;
            } else {
                // Month m reads bit 16 - m: month 1 tests 0x8000 and month 12 tests 0x10.
                days = (info & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
            }
            if (offset < days) {
                break;
            }
            offset -= days;
            if (isLeap) {
                isLeap = false;
                lunarMonth++;
            } else if (lunarMonth == leapMonth) {
                isLeap = true;
            } else {
                lunarMonth++;
            }
        }
        // offset is now the 0-based day within the found month.
        int lunarDay = offset + 1;
        if (lunarDay == 1) {
            // The first day shows the month name instead, prefixed with 闰 for the leap month.
            return (isLeap ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1];
        }
        // Multiples of ten get their own text because the formula below pairs tens and units; day
        // 10, for example, would combine LUNAR_DAYS[1] with NUMBERS[9].
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // Day 23 gives 23 / 10 = 2 and (23 - 1) % 10 = 2, so LUNAR_DAYS[2] + NUMBERS[2]; day 5
        // uses indexes 0 and 4.
        return LUNAR_DAYS[lunarDay / 10] + NUMBERS[(lunarDay - 1) % 10];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always six rows whatever the spec allows; width follows the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 6 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.size() == 0) {
            return;
        }
        // Integer division leaves spare pixels at the right edge: width 1080 gives 154, and seven
        // cells span 1078.
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Half the cell, minus the descent, plus half the font's full top-to-bottom height.
        mTextBaseLine = mItemHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
        List<Calendar> schemes = mParentView.getSchemeDate();
        Calendar selected = mParentView.getSelectedCalendar();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            // indexOf matches through Calendar.equals, so a marked day is found by date alone and
            // the first matching entry wins.
            int index = schemes == null ? -1 : schemes.indexOf(calendar);
            boolean hasScheme = index >= 0;
            if (hasScheme) {
                Calendar scheme = schemes.get(index);
                calendar.setScheme(scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
                // The one shared paint is recoloured for each marked cell; a scheme colour of 0
                // falls back to the default.
                mSchemePaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : CalendarView.SCHEME_COLOR);
            } else {
                // The same Calendar objects are redrawn every pass, so a mark left by an earlier
                // scheme list is cleared here.
                calendar.setScheme(null);
                calendar.setSchemeColor(0);
            }
            boolean isSelected = calendar.equals(selected);
            if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point is kept so onClick can tell which cell was tapped.
        mX = event.getX();
        mY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // mItemWidth stays 0 until the first onDraw; the check also keeps the division below from
        // dividing by zero.
        if (!canClick || mItemWidth == 0) {
            return;
        }
        // Clamped to column 6 so taps in the spare right-edge pixels hit the last column: x 1079
        // with width 154 gives 7, then 6.
        int column = Math.min((int) (mX / mItemWidth), 6);
        // Rows are not clamped; an index past the 42 cells is rejected below.
        int index = (int) (mY / mItemHeight) * 7 + column;
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        Calendar calendar = mItems.get(index);
        // Days of the neighbouring months are not drawn, so they cannot be picked either.
        if (calendar.isCurrentMonth()) {
            mParentView.onCalendarClick(calendar);
        }
    }

    /**
     * Called before each draw, once the cell size is known.
     */
    protected abstract void onPreviewHook();

    /**
     * Called for each cell before it is drawn; x and y are its top left corner.
     */
    protected abstract void onLoopStart(int x, int y);

    protected abstract void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
