/*
 * One list of plans: rows holds the entries and total a separate count. The two are set
 * independently, so total is not taken from rows.size().
 */
package com.quariro.myplan.model;

import java.util.List;

public class ListPlanInfo {

    private List<PlanInfo> rows;
    private int total;

    public List<PlanInfo> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<PlanInfo> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
