/*
 * Groups four ranking lists (daily, weekly, monthly and yearly), each a List of RankItemInfo. The
 * constructor and each setter pass their argument to Intrinsics.checkParameterIsNotNull, which
 * throws instead of letting null be stored. Once the object is built, no getter returns null.
 */
package com.quariro.myplan.model;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Metadata
public final class RankDataInfo {

    /**
     * All four checks run before any field is assigned. An empty list passes; only null is
     * refused.
     */
    public RankDataInfo(List<RankItemInfo> dayRank, List<RankItemInfo> weekRank,
                        List<RankItemInfo> monthRank, List<RankItemInfo> yearRank) {
        Intrinsics.checkParameterIsNotNull(dayRank, "dayRank");
        Intrinsics.checkParameterIsNotNull(weekRank, "weekRank");
        Intrinsics.checkParameterIsNotNull(monthRank, "monthRank");
        Intrinsics.checkParameterIsNotNull(yearRank, "yearRank");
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

    public final void setDayRank(List<RankItemInfo> dayRank) {
        // Setter checks pass the placeholder name "<set-?>", so a failure message shows that text
        // instead of the property name.
        Intrinsics.checkParameterIsNotNull(dayRank, "<set-?>");
        this.dayRank = dayRank;
    }

    public final List<RankItemInfo> getWeekRank() {
        return this.weekRank;
    }

    public final void setWeekRank(List<RankItemInfo> weekRank) {
        Intrinsics.checkParameterIsNotNull(weekRank, "<set-?>");
        this.weekRank = weekRank;
    }

    public final List<RankItemInfo> getMonthRank() {
        return this.monthRank;
    }

    public final void setMonthRank(List<RankItemInfo> monthRank) {
        Intrinsics.checkParameterIsNotNull(monthRank, "<set-?>");
        this.monthRank = monthRank;
    }

    public final List<RankItemInfo> getYearRank() {
        return this.yearRank;
    }

    public final void setYearRank(List<RankItemInfo> yearRank) {
        Intrinsics.checkParameterIsNotNull(yearRank, "<set-?>");
        this.yearRank = yearRank;
    }
}
