/*
 * Holds two paging values, max and start, both kept as strings, which two list request holders
 * inherit by extending it.
 */
package com.quariro.myplan.model.data;

public class BaseListCommInfo {

    private String max;
    private String start;

    public String getMax() {
        return max;
    }

    public String getStart() {
        return start;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
