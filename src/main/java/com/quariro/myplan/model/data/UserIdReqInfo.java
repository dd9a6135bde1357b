package com.quariro.myplan.model.data;

/**
 * Request that carries a user id.
 */
public class UserIdReqInfo {

    /**
     * Holds the id as userId, where JustIdReqInfo names the same kind of value id.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
