/*
 * Holds four strings, a read-times type, a referred id, mm and rn, each with a plain getter and
 * setter. Nothing is parsed or validated.
 */
package com.quariro.myplan.model.data;

public class PostIncreaseReqInfo {

    private String readTimesType;
    private String referId;
    private String mm;
    private String rn;

    public String getMm() {
        return mm;
    }

    public String getReadTimesType() {
        return readTimesType;
    }

    public String getReferId() {
        return referId;
    }

    public String getRn() {
        return rn;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public void setReadTimesType(String readTimesType) {
        this.readTimesType = readTimesType;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }
}
