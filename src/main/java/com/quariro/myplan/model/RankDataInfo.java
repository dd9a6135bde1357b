package com.quariro.myplan.model;

import a.KotlinMetadata;
import a.c.b.ParamChecks;

import java.util.List;

/**
 * Groups four rank lists by period. None of them may be null.
 */
@KotlinMetadata
public final class RankDataInfo {

    /**
     * Every list is checked before any field is assigned, so a null argument leaves no partly
     * built object.
     */
    public RankDataInfo(List<RankItemInfo> dayRank, List<RankItemInfo> weekRank,
                        List<RankItemInfo> monthRank, List<RankItemInfo> yearRank) {
        ParamChecks.checkParameterIsNotNull(dayRank, "dayRank");
        ParamChecks.checkParameterIsNotNull(weekRank, "weekRank");
        ParamChecks.checkParameterIsNotNull(monthRank, "monthRank");
        ParamChecks.checkParameterIsNotNull(yearRank, "yearRank");
        this.dayRank = dayRank;
        this.weekRank = weekRank;
        this.monthRank = monthRank;
        this.yearRank = yearRank;
    }

    private List<RankItemInfo> dayRank;
    private List<RankItemInfo> weekRank;
    private List<RankItemInfo> monthRank;
    private List<RankItemInfo> yearRank;

    public final List<RankItemInfo> getDayRank() {
        return this.dayRank;
    }

    /**
     * Each setter repeats the non-null check, so a field can never be reset to null after
     * construction.
     */
    public final void setDayRank(List<RankItemInfo> dayRank) {
        ParamChecks.checkParameterIsNotNull(dayRank, "<set-?>");
        this.dayRank = dayRank;
    }

    public final List<RankItemInfo> getWeekRank() {
        return this.weekRank;
    }

    public final void setWeekRank(List<RankItemInfo> weekRank) {
        ParamChecks.checkParameterIsNotNull(weekRank, "<set-?>");
        this.weekRank = weekRank;
    }

    public final List<RankItemInfo> getMonthRank() {
        return this.monthRank;
    }

    public final void setMonthRank(List<RankItemInfo> monthRank) {
        ParamChecks.checkParameterIsNotNull(monthRank, "<set-?>");
        this.monthRank = monthRank;
    }

    public final List<RankItemInfo> getYearRank() {
        return this.yearRank;
    }

    public final void setYearRank(List<RankItemInfo> yearRank) {
        ParamChecks.checkParameterIsNotNull(yearRank, "<set-?>");
        this.yearRank = yearRank;
    }
}
