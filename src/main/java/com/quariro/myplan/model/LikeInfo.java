/*
 * Holds an action type and a count, both as strings, with plain accessors and no parsing.
 */
package com.quariro.myplan.model;

/**
 * like info
 */

public class LikeInfo {

    private String actionType;
    private String count;

    public String getActionType() {
        return actionType;
    }

    public String getCount() {
        return count;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
