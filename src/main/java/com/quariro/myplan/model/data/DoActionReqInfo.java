/*
 * Holds three strings, an action type, a direction and a referred id, with plain getters and
 * setters. No value is parsed or checked.
 */
package com.quariro.myplan.model.data;

public class DoActionReqInfo {

    private String actionType;
    private String direction;
    /**
     * Kept as a string id, not as an object reference.
     */
    private String referId;

    public String getActionType() {
        return actionType;
    }

    public String getDirection() {
        return direction;
    }

    public String getReferId() {
        return referId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }
}
