package com.quariro.myplan.model.data;

/**
 * Request that carries only a password; the phone comes from the session that validated the SMS code.
 */
public class RegisterReqInfo {

    /**
     * BindTask also sends this type, filled with the password passed to its constructor.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
