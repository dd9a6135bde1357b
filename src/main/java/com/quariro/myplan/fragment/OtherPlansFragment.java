/*
 * Shows plan statistics for the user id in the arguments: a calendar of the current month with
 * planned dates marked, finish rates for the week, month and year, and a sentence with an overall
 * rate. onCreateView inflates and initialises the view once. Every call then starts two
 * independent requests, one filling the rate labels and one marking the calendar dates.
 */
package com.quariro.myplan.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quariro.myplan.R;
import com.quariro.myplan.model.PlanRateInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.QueryPlanRateTask;
import com.quariro.myplan.task.QueryPlanSlotTask;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.view.calendarviewNew.Calendar;
import com.quariro.myplan.view.calendarviewNew.CalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OtherPlansFragment extends BaseFrag{
    @BindView(R.id.calendar)
    CalendarView calendarView;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_month_p)
    TextView tvMonthRate;
    @BindView(R.id.tv_week_p)
    TextView tvWeekRate;
    @BindView(R.id.tv_year_p)
    TextView tvYearRate;
    @BindView(R.id.tv_plan_other_rate)
    TextView tvALLPlanRate;
    @BindView(R.id.title)
    TextView title;

    private View rootView;
    private String userId;

    /**
     * Builds one marked day. color is the mark colour for that day, and text is the scheme label,
     * left empty by this file.
     */
    private Calendar createCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * null or empty becomes "0%", and "45" becomes "45%".
     */
    private String formatRate(String rateStr) {
        rateStr = TextUtils.isEmpty(rateStr) ? "0" : rateStr;
        return rateStr + "%";
    }

    /**
     * Each date string is parsed with DateUtils.dateToMap. One is added to its month before the
     * mark is built.
     */
    private void markSchemeDates(List<String> dates) {
        if (dates == null)
            return ;

        List<Calendar> schemeDates = new ArrayList<>();
        try {
            calendarView.getCurYear();
            calendarView.getCurMonth();
            for (int i = 0; i < dates.size(); i++) {
                HashMap<String, Integer> dateMap = DateUtils.dateToMap(dates.get(i));
                Calendar calendar = createCalendar(dateMap.get("year"),
                        dateMap.get("month") + 1,
                        dateMap.get("day"), 0xFF147DFA, "");
                schemeDates.add(calendar);
            }
        } catch(Exception e) {
            // dates after an unparsable one are skipped
        }

        // Marks are set only when at least one date parsed, so an empty or unparsable reply leaves
        // the calendar's marks unchanged.
        if (schemeDates.size() > 0) {
            calendarView.setSchemeDate(schemeDates);
        }
    }

    private void initViews() {
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("postUseId");
        }
        Date today = new Date();// 获取当前日期
        calendarView.init(activity, DateUtils.formatToInt("yyyy", today), DateUtils.formatToInt("yyyy", today),
                DateUtils.formatToInt("MM", today));
        // The title shows the calendar's current month and day.
        title.setText(calendarView.getCurMonth()+"月"+calendarView.getCurDay()+"日");

        // Until the rate request succeeds, the sentence shows "0%" in place of the rate.
        String slot = activity.getResources().getString(R.string.plan_other_rate, formatRate(""));
        tvALLPlanRate.setText(Html.fromHtml(slot));
    }

    private void loadData() {
        // query plan progress
        QueryPlanRateTask queryPlanRateTask = new QueryPlanRateTask(activity, userId, new RequestListener<ResponseResult<PlanRateInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResponseResult<PlanRateInfo> result) {
                // A failed or empty reply leaves the labels as they were.
                if (result != null && result.success && result.resultObject != null) {
                    PlanRateInfo data = result.resultObject;
                    tvMonthRate.setText(formatRate(data.getMonthFinishRate()));
                    tvWeekRate.setText(formatRate(data.getWeekFinishRate()));
                    tvYearRate.setText(formatRate(data.getYearFinishRate()));
                    // The exceed rate is inserted into the string resource, and the result is
                    // rendered as HTML.
                    String slot = activity.getResources().getString(R.string.plan_other_rate, formatRate(data.getTotalCountExceedRate()));
                    tvALLPlanRate.setText(Html.fromHtml(slot));
                }
            }

            @Override
            public void onProgress(String... values) {

            }
        });
        queryPlanRateTask.execute();

        // query existing plans in this month.
        QueryPlanSlotTask queryPlanSlotTask = new QueryPlanSlotTask(activity, DateUtils.getMonthBoundary(true), DateUtils.getMonthBoundary(false), userId, new RequestListener<ResponseResult<List<String>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResponseResult<List<String>> result) {
                if (result != null && result.success && result.resultObject != null) {
                    List<String> data = result.resultObject;
                    markSchemeDates(data);
                }
            }

            @Override
            public void onProgress(String... values) {

            }
        });
        queryPlanSlotTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Views are inflated, bound and initialised only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.other_plans_frag, container, false);
            ButterKnife.bind(this, rootView);

            initViews();
        }

        // Runs on every view creation, so the statistics are refreshed each time the view is shown
        // again.
        loadData();
        return rootView;
    }

}
