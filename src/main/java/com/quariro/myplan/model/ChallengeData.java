/*
 * Holds one string with final accessors, so subclasses cannot override them.
 */
package com.quariro.myplan.model;

public class ChallengeData {

    private String testStr;

    public final String getTestStr() {
        return testStr;
    }

    public final void setTestStr(String testStr) {
        this.testStr = testStr;
    }
}
