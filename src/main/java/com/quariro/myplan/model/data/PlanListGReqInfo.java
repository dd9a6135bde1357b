/*
 * Adds a keyword and a plan state string to the max and start paging strings inherited from
 * BaseListCommInfo.
 */
package com.quariro.myplan.model.data;

public class PlanListGReqInfo extends BaseListCommInfo {

    private String keyword;
    private String planState;

    public String getKeyword() {
        return keyword;
    }

    public String getPlanState() {
        return planState;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPlanState(String planState) {
        this.planState = planState;
    }
}
