package com.quariro.myplan.model.data;

/**
 * Request to check the SMS code sent to a phone number in a zone.
 */
public class ValidateCodeReqInfo {

    /**
     * Once this code validates, the session keeps the phone. That is why RegisterReqInfo and
     * BindTask send a password and no phone.
     */
    private String phone;
    private String code;
    private String zone;

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getZone() {
        return zone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
