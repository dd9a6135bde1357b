/*
 * Plan helpers: a percentage of two decimal strings, dp-to-pixel conversion, app version lookup
 * and a login gate that opens LoginAct. The grouping methods walk a plan list, and for each plan
 * they first sync its reminder through updateRemind and then file it under a header text. That
 * text comes from formatGroupHeader, chosen by the list type, and the two groupers differ only in
 * returning an ordered map or a list of ExpandableGroupEntity. Reminder sync reads the shared
 * MpApplication.userInfo for the user id and writes to the LocalDatabase singleton, so it depends
 * on global login state.
 */
package com.quariro.myplan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.activity.LoginAct;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.ExpandableGroupEntity;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.task.util.CacheStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PlanUtils {

    /**
     * Empty or "null" current counts as 0, and an empty, "null" or zero sum ("0", "0.0", ...)
     * counts as 1. Current "1" and sum "3" gives 0.3333 × 100 = 33.3300.
     */
    public static float calculatePercent(String currentAmount, String sumAmount) {
        String cur = currentAmount, sum = sumAmount;
        if (TextUtils.isEmpty(cur) || "null".equals(cur)) {
            cur = "0.0";
        }
        // A current value that is neither empty nor "null" but is not numeric makes the BigDecimal
        // constructor throw NumberFormatException, and that exception reaches the caller.
        BigDecimal decimal = new BigDecimal(cur);
        if (TextUtils.isEmpty(sum) || "null".equals(sum) || new BigDecimal(sum).signum() == 0) {
            sum = "1";
        }
        BigDecimal decimal2 = new BigDecimal(sum);
        // The quotient keeps four decimals before scaling to a percentage.
        BigDecimal scaledDecimal = decimal.divide(decimal2, 4, BigDecimal.ROUND_HALF_UP);
        scaledDecimal = scaledDecimal.multiply(new BigDecimal("100"));
        // The scaled value is parsed through its string form, so "33.3300" becomes 33.33f.
        float result = Float.parseFloat(scaledDecimal.toString());
        return result;
    }

    public static int dpToPx(Activity activity, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity
                .getResources().getDisplayMetrics());
    }

    /**
     * Copies repeat type, notify time, content and plan id, and adds the user id only while a user
     * is logged in; otherwise the user id is left unset.
     */
    private static RemindInfo toRemindInfo(PlanInfo planInfo) {
        if (planInfo == null)
            return null;
        RemindInfo info = new RemindInfo();
        info.setPlanRepeatType(planInfo.getPlanRepeatType());
        if (MpApplication.userInfo != null && MpApplication.userInfo.user != null) {
            info.setUserId(MpApplication.userInfo.user.userId);
        }
        info.setNotifyTime(planInfo.getNotifyTime());
        info.setContent(planInfo.getContent());
        info.setPlanId(planInfo.getPlanId());
        return info;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the stack trace is printed and "" is returned.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isTokenEmpty() {
        String token = CacheStore.getAuthLogin();
        return TextUtils.isEmpty(token);
    }

    public static boolean checkLogin(Activity activity) {
        // Any missing piece of login state, whether token, user info or user, opens the login
        // screen and reports false, so callers should stop their action on false.
        if (isTokenEmpty() || MpApplication.userInfo == null || MpApplication.userInfo.user == null) {
            activity.startActivity(new Intent(activity, LoginAct.class));
            return false;
        } else {
            return true;
        }
    }

    public static String getVersionNameOrEmpty(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String versionName = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static LinkedHashMap<String, List<PlanInfo>> groupPlans(Context context, List<PlanInfo> plans, String type, boolean removeLocal) {
        LinkedHashMap<String, List<PlanInfo>> month2plans = new LinkedHashMap<String, List<PlanInfo>>();
        try {
        // Any exception thrown while handling a plan ends the loop, and the groups built so far
        // are returned.
        for (int i = 0; i < plans.size(); i++) {
            PlanInfo plan = plans.get(i);
            // The reminder is synced for every plan before it is grouped.
            updateRemind(context, plan, removeLocal);
            // "ING" groups by plan level, and every other type groups by begin date.
            String dateOrGrade = "ING".equals(type) ? plan.getPlanLevel() : plan.getBeginDate();
            // Any type other than the four named ones keeps the "Date" header style.
            String dateType = "Date";
            if ("ING".equals(type)) {
                dateType = "GradeEnum";
            }
            if ("TO_DO".equals(type)) {
                dateType = "UnStart";
            }
            if ("FINISHED".equals(type)) {
                dateType = "FinishDate";
            }
            if ("ALL".equals(type)) {
                dateType = "Date";
            }
            String key = formatGroupHeader(dateType, dateOrGrade);
            // A LinkedHashMap keeps groups in the order their first plan appears. For example,
            // plans dated A, B, A give two groups, A with two plans and B with one.
            List<PlanInfo> planInfos = month2plans.get(key);
            if (planInfos == null || planInfos.size() == 0) {
                planInfos = new ArrayList<PlanInfo>();
                planInfos.add(plans.get(i));
                month2plans.put(key, planInfos);
            } else {
                planInfos.add(plans.get(i));
                month2plans.put(key, planInfos);
            }
        }
        } catch (Exception e) {
        }
        return month2plans;
    }
    /**
     * A plan with a notify time gets a stored reminder but no alarm here. Without one, its alarm
     * is cancelled and, when removeLocal is true, the local reminder is removed too.
     */
    public static void updateRemind(Context context, PlanInfo plan, boolean removeLocal) {
        // A null plan yields a null reminder and nothing is done.
        RemindInfo remind = toRemindInfo(plan);
        if (remind == null)
            return;
        if (!TextUtils.isEmpty(plan.getNotifyTime())) {
            // Only the stored reminder is written here; an alarm is set later by
            // ReminderUtils.scheduleAlarm.
            LocalDatabase.getInstance().addRemind(remind);
        } else {
            ReminderUtils.cancelAlarm(context,remind, removeLocal);
        }
    }


    /**
     * The result is "" for an unknown dateType and for "UnStart" with an empty date. "FinishDate"
     * keeps the raw date and adds the "·今天" suffix when DateUtils says it is today.
     */
    public static String formatGroupHeader(String dateType, String dateOrGrade) {
        String date = "";
        if ("GradeEnum".equals(dateType)) {
            date = GradeFormatter.formatGrade(dateOrGrade);
        }
        if ("UnStart".equals(dateType)
                && !TextUtils.isEmpty(dateOrGrade)) {
            date = DateUtils.formatStartHint(dateOrGrade);
        }
        if ("FinishDate".equals(dateType)) {
            date = dateOrGrade;
            if (DateUtils.isToday(date)) {
                date = date + "·今天";
            }
        }
        if ("Date".equals(dateType)) {
            date = DateUtils.normalizeDate(dateOrGrade);
        }
        return date;
    }
    /**
     * Behaves like groupPlans but builds ExpandableGroupEntity items, which keeps headers in
     * first-seen order as a list.
     */
    public static ArrayList<ExpandableGroupEntity> groupPlansExpandable(Context context, List<PlanInfo> plans, String type, boolean removeLocal) {
        ArrayList<ExpandableGroupEntity> month2plans = new ArrayList<>();
        try {
        for (int i = 0; i < plans.size(); i++) {
            PlanInfo plan = plans.get(i);
            updateRemind(context, plan, removeLocal);
            String dateOrGrade = "ING".equals(type) ? plan.getPlanLevel() : plan.getBeginDate();
            String dateType = "Date";
            if ("ING".equals(type)) {
                dateType = "GradeEnum";
            }
            if ("TO_DO".equals(type)) {
                dateType = "UnStart";
            }
            if ("FINISHED".equals(type)) {
                dateType = "FinishDate";
            }
            if ("ALL".equals(type)) {
                dateType = "Date";
            }
            String key = formatGroupHeader(dateType, dateOrGrade);
            ArrayList<PlanInfo> planInfos = new ArrayList<>();
            // A linear search by header finds the existing group, so time grows with plans ×
            // groups.
            for (int j = 0; j < month2plans.size(); j++) {
                if (key.equals(month2plans.get(j).getHeader())) {
                    planInfos = month2plans.get(j).getChildren();
                    break;
                }
            }
            // An empty list here means no group matched, because every group is created holding
            // one plan. A new group gets an empty second field and false as its flag.
            if (planInfos == null || planInfos.size() == 0) {
                planInfos = new ArrayList<PlanInfo>();
                planInfos.add(plans.get(i));
                month2plans.add(new ExpandableGroupEntity(key,"",false,planInfos));
            } else {
                // Adding to the found group's own children list updates the group in place, with
                // no re-insert needed.
                planInfos.add(plans.get(i));
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month2plans;
    }


}
