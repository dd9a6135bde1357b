/*
 * Holds four rates (week, month, year and a total-count exceed rate), each as a String with a
 * plain getter and setter.
 */
package com.quariro.myplan.model;

public class PlanRateInfo {
    /**
     * The rates arrive and leave as text with no parsing. A caller doing arithmetic must convert
     * them and must handle null, which each field holds until it is set.
     */
    private String monthFinishRate;

    private String totalCountExceedRate;

    private String weekFinishRate;

    private String yearFinishRate;

    public String getMonthFinishRate() {
        return monthFinishRate;
    }

    public String getTotalCountExceedRate() {
        return totalCountExceedRate;
    }

    public String getWeekFinishRate() {
        return weekFinishRate;
    }

    public String getYearFinishRate() {
        return yearFinishRate;
    }

    public void setMonthFinishRate(String monthFinishRate) {
        this.monthFinishRate = monthFinishRate;
    }

    public void setTotalCountExceedRate(String totalCountExceedRate) {
        this.totalCountExceedRate = totalCountExceedRate;
    }

    public void setWeekFinishRate(String weekFinishRate) {
        this.weekFinishRate = weekFinishRate;
    }

    public void setYearFinishRate(String yearFinishRate) {
        this.yearFinishRate = yearFinishRate;
    }
}
