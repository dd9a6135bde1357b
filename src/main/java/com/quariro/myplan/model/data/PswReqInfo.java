package com.quariro.myplan.model.data;

/**
 * Request that sets a new password.
 */
public class PswReqInfo {

    /**
     * UpdatePswReqInfo extends this, so both requests carry the new password in this field.
     */
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
