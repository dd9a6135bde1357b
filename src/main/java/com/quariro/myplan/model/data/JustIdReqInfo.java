package com.quariro.myplan.model.data;

/**
 * Request that carries a single id (plan, post or user).
 */
public class JustIdReqInfo {

    /**
     * Which kind of id this is depends on the endpoint it is sent to.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
