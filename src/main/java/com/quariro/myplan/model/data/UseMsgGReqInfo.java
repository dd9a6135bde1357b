/*
 * Holds a message summary type string and a read flag.
 */
package com.quariro.myplan.model.data;

public class UseMsgGReqInfo {

    private String userMessageSummaryType;

    /**
     * A boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean read;

    public Boolean getRead() {
        return read;
    }

    public String getUserMessageSummaryType() {
        return userMessageSummaryType;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setUserMessageSummaryType(String userMessageSummaryType) {
        this.userMessageSummaryType = userMessageSummaryType;
    }
}
