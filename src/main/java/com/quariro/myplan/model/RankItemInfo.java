package com.quariro.myplan.model;

import a.KotlinMetadata;
import a.c.b.ParamChecks;

/**
 * One ranking entry. The user and both totals are required, and the totals are strings.
 */
@KotlinMetadata
public final class RankItemInfo {

    /**
     * A null user, total or completedTotal is rejected before anything is stored.
     */
    public RankItemInfo(UserInfo user, String total, String completedTotal) {
        ParamChecks.checkParameterIsNotNull(user, "user");
        ParamChecks.checkParameterIsNotNull(total, "total");
        ParamChecks.checkParameterIsNotNull(completedTotal, "completedTotal");
        this.user = user;
        this.total = total;
        this.completedTotal = completedTotal;
    }

    private UserInfo user;
    private String total;
    private String completedTotal;

    public final UserInfo getUser() {
        return this.user;
    }

    public final void setUser(UserInfo user) {
        ParamChecks.checkParameterIsNotNull(user, "<set-?>");
        this.user = user;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setTotal(String total) {
        ParamChecks.checkParameterIsNotNull(total, "<set-?>");
        this.total = total;
    }

    public final String getCompletedTotal() {
        return this.completedTotal;
    }

    public final void setCompletedTotal(String completedTotal) {
        ParamChecks.checkParameterIsNotNull(completedTotal, "<set-?>");
        this.completedTotal = completedTotal;
    }
}
