/*
 * Stacks seven week-day labels over a ViewPager of month cards, and holds what every card reads
 * while drawing: today, the selected day and the marked days. getYearOf and getMonthOf map pages
 * to dates. When all months are shown, each page is one month counted from January of mMinYear;
 * otherwise each page is one year showing mMonth. Paging reports year and date changes, and a tap
 * on a card returns through onCalendarClick, which stores the selection, redraws the cards and
 * notifies both listeners. init must be called before any month appears, since the pager has no
 * adapter until then.
 */
package com.quariro.myplan.view.calendarviewNew;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.adapter.CurMonthCalendarCardView;
import com.quariro.myplan.adapter.PlansCalendarCardView;

import java.util.List;

/**
 * Month calendar: a week bar over a pager of month cards. init sets the year range and the month
 * shown; until then no month is shown.
 */
public class CalendarView extends LinearLayout {

    static final int SCHEME_COLOR = 0xFF147DFA;
    static final int ITEM_HEIGHT_DP = 56;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private ViewPager mViewPager;
    private Activity mActivity;
    private int mMinYear;
    private int mMaxYear;
    /**
     * The only month shown in each year (1-12), or -1 for all twelve.
     */
    private int mMonth = -1;
    /**
     * Year of the last page reported, so onYearChange fires only when paging enters a different
     * year.
     */
    private int mLastYear;
    /**
     * Today, taken once when the view is built.
     */
    private Calendar mCurrentDate;
    private Calendar mSelectedCalendar;
    private List<Calendar> mSchemeDate;
    private OnDateChangeListener mDateChangeListener;
    private OnDateSelectedListener mDateSelectedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurrentDate = createCalendar(today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH));
        // createCalendar ran while mCurrentDate was still null, so its current-day check came out
        // false and is set here instead.
        mCurrentDate.setCurrentDay(true);
        // Today starts as the selection, so init opens on today's month until another day is
        // picked.
        mSelectedCalendar = mCurrentDate;

        LinearLayout weekBar = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            TextView textView = new TextView(context);
            textView.setText(weekDay);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Zero width with weight 1 gives seven equal columns, matching the cards' width / 7
            // cells.
            weekBar.addView(textView, new LayoutParams(0, dipToPx(30), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = getYearOf(position);
                int month = getMonthOf(position);
                // init primes mLastYear with the starting page's year, so staying within that year
                // fires no year event.
                if (year != mLastYear && mDateChangeListener != null) {
                    mDateChangeListener.onYearChange(year);
                }
                mLastYear = year;
                // Paging reports today in the current month and the first day in any other.
                Calendar calendar = year == mCurrentDate.getYear() && month == mCurrentDate.getMonth()
                        ? mCurrentDate : createCalendar(year, month, 1);
                if (mDateChangeListener != null) {
                    mDateChangeListener.onDateChange(calendar);
                }
            }
        });
        // Six card rows tall, the same height BaseCalendarCardView.onMeasure reports.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * dipToPx(ITEM_HEIGHT_DP)));
    }

    private int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(true);
        // The current-month flag is always true here; the current-day flag compares the date with
        // today.
        calendar.setCurrentDay(calendar.equals(mCurrentDate));
        return calendar;
    }

    private int getYearOf(int position) {
        // In all-months mode page 14 is year mMinYear + 1, and getMonthOf gives 14 % 12 + 1 = 3.
        return mMinYear + position / (mMonth == -1 ? 12 : 1);
    }

    private int getMonthOf(int position) {
        return mMonth == -1 ? position % 12 + 1 : mMonth;
    }

    /**
     * Page of the calendar's month, or -1 when that month is not shown.
     */
    private int getPositionOf(Calendar calendar) {
        if (calendar.getYear() < mMinYear || calendar.getYear() > mMaxYear
                || (mMonth != -1 && calendar.getMonth() != mMonth)) {
            return -1;
        }
        // Inverse of getYearOf and getMonthOf: year offset times 12 plus month - 1, or just the
        // year offset.
        return mMonth == -1 ? (calendar.getYear() - mMinYear) * 12 + calendar.getMonth() - 1
                : calendar.getYear() - mMinYear;
    }

    /**
     * Shows the years minYear to maxYear. With month -1 every month can be paged through and days
     * can be picked (PlansCalendarCardView); with a month 1-12 only that month is shown, read-only
     * (CurMonthCalendarCardView). Opens on the selected day's month, else today's.
     */
    public void init(Activity activity, int maxYear, int minYear, int month) {
        mActivity = activity;
        mMaxYear = maxYear;
        mMinYear = minYear;
        mMonth = month;
        // A fresh adapter rebuilds every page, so init can be called again with another range or
        // mode.
        mViewPager.setAdapter(new MonthPagerAdapter());
        int position = getPositionOf(mSelectedCalendar);
        if (position < 0) {
            // Falls back to today's page, and to page 0 when today is outside the range as well.
            position = Math.max(getPositionOf(mCurrentDate), 0);
        }
        // Primed to the starting page's year; the page listener compares against it.
        mLastYear = getYearOf(position);
        mViewPager.setCurrentItem(position, false);
    }

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mCurrentDate.getDay();
    }

    Calendar getCurrentDate() {
        return mCurrentDate;
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    List<Calendar> getSchemeDate() {
        return mSchemeDate;
    }

    /**
     * Marks these days; scheme text and colour are taken from the matching entry.
     */
    public void setSchemeDate(List<Calendar> schemeDate) {
        mSchemeDate = schemeDate;
        invalidateCards();
    }

    /**
     * Selects today, turns to its month and reports it as selected.
     */
    public void scrollToCurrentDay() {
        mSelectedCalendar = mCurrentDate;
        int position = getPositionOf(mCurrentDate);
        // Before init there is no adapter, so only the selection and the redraw take effect.
        if (mViewPager.getAdapter() != null && position >= 0) {
            mViewPager.setCurrentItem(position, false);
        }
        invalidateCards();
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(mCurrentDate);
        }
    }

    void onCalendarClick(Calendar calendar) {
        mSelectedCalendar = calendar;
        invalidateCards();
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(calendar);
        }
        if (mDateChangeListener != null) {
            // A tap also reaches onDateChange, the same callback paging uses.
            mDateChangeListener.onDateChange(calendar);
        }
    }

    private void invalidateCards() {
        // Only pages the pager currently holds are redrawn; pages built later read the new state
        // when they first draw.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            mViewPager.getChildAt(i).invalidate();
        }
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mDateChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    private class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A three-year range gives 36 pages in all-months mode and 3 otherwise.
            return (mMaxYear - mMinYear + 1) * (mMonth == -1 ? 12 : 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the card view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page type follows the mode: one card type for all months, another for a single
            // month.
            BaseCalendarCardView view = mMonth == -1 ? new PlansCalendarCardView(mActivity)
                    : new CurMonthCalendarCardView(mActivity);
            view.setup(CalendarView.this, getYearOf(position), getMonthOf(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnDateChangeListener {
        /**
         * Called from paging only, and only when the year differs from the last reported one.
         */
        void onYearChange(int year);

        /**
         * Called both when a page is selected and when a day is tapped.
         */
        void onDateChange(Calendar calendar);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }
}
