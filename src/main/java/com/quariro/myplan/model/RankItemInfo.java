/*
 * One ranking entry: a user, plus a total and a completed total held as Strings. The constructor
 * and each setter reject null through Intrinsics.checkParameterIsNotNull, so every field holds a
 * value once the object exists.
 */
package com.quariro.myplan.model;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class RankItemInfo {

    public RankItemInfo(UserInfo user, String total, String completedTotal) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        Intrinsics.checkParameterIsNotNull(total, "total");
        Intrinsics.checkParameterIsNotNull(completedTotal, "completedTotal");
        this.user = user;
        this.total = total;
        this.completedTotal = completedTotal;
    }

    private UserInfo user;
    /**
     * The totals are text, so sorting entries by them as strings would put "9" above "10". Parse
     * them first.
     */
    private String total;
    private String completedTotal;

    public final UserInfo getUser() {
        return this.user;
    }

    public final void setUser(UserInfo user) {
        Intrinsics.checkParameterIsNotNull(user, "<set-?>");
        this.user = user;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setTotal(String total) {
        Intrinsics.checkParameterIsNotNull(total, "<set-?>");
        this.total = total;
    }

    public final String getCompletedTotal() {
        return this.completedTotal;
    }

    public final void setCompletedTotal(String completedTotal) {
        Intrinsics.checkParameterIsNotNull(completedTotal, "<set-?>");
        this.completedTotal = completedTotal;
    }
}
