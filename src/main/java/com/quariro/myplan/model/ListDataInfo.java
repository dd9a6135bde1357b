package com.quariro.myplan.model;

import java.util.List;

/**
 * One page of a list. total is the overall count and can be larger than rows.size().
 */
public class ListDataInfo<T> {

    private List<T> rows;
    /**
     * Count over all pages. More pages remain while the loaded rows are fewer than this.
     */
    private int total;

    /**
     * Null until setRows is called.
     */
    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
