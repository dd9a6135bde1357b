package com.quariro.myplan.model.data;

/**
 * Request that changes the password: the old one as well as the new one.
 */
public class UpdatePswReqInfo extends PswReqInfo {

    /**
     * Sent together with the inherited newPassword. Nothing here checks that the two differ.
     */
    private String oldPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
