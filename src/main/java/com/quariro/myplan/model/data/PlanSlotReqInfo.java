/*
 * Carries the start date, end date and user id of a plan-slot query as plain strings; nothing here
 * checks their format, or that the start comes before the end.
 */
package com.quariro.myplan.model.data;

/**
 * Request for the days with plans of a user between two dates.
 */
public class PlanSlotReqInfo {

    private String startTime;
    private String endTime;
    private String userId;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
