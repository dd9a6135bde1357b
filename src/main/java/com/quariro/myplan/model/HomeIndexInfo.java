/*
 * Adds four plan counters, all held as strings, to the user, settings and VIP info inherited from
 * DateUserInfo, and is Serializable through that parent. The counts are never parsed or checked,
 * so a caller that computes a ratio, such as today's finished over today's total, must convert
 * them itself and guard against a total of zero.
 */
package com.quariro.myplan.model;

/**
 * Home Page Model
 */

public class HomeIndexInfo extends DateUserInfo{

    private String allPlanCount;
    private String finishedPlanCount;
    private String todayFinishedPlanCount;
    private String todayTotalPlanCount;

    public String getAllPlanCount() {
        return allPlanCount;
    }

    public String getFinishedPlanCount() {
        return finishedPlanCount;
    }

    public String getTodayFinishedPlanCount() {
        return todayFinishedPlanCount;
    }

    public String getTodayTotalPlanCount() {
        return todayTotalPlanCount;
    }

    public void setAllPlanCount(String allPlanCount) {
        this.allPlanCount = allPlanCount;
    }

    public void setFinishedPlanCount(String finishedPlanCount) {
        this.finishedPlanCount = finishedPlanCount;
    }

    public void setTodayFinishedPlanCount(String todayFinishedPlanCount) {
        this.todayFinishedPlanCount = todayFinishedPlanCount;
    }

    public void setTodayTotalPlanCount(String todayTotalPlanCount) {
        this.todayTotalPlanCount = todayTotalPlanCount;
    }
}
