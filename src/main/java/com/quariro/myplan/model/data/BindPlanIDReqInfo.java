package com.quariro.myplan.model.data;

/**
 * Request to bind a user name (plan ID) to the account.
 */
public class BindPlanIDReqInfo {

    /**
     * Sent as given; nothing here checks that it is set or what form it has.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
