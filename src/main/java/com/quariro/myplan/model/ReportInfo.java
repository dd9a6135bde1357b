/*
 * Holds report fields with no accessors, so only this class's own code or reflection-based code
 * can read or set them.
 */
package com.quariro.myplan.model;

public class ReportInfo {
    private String firstReportTime;

    private boolean isSolved;

    private String lastReportTime;

    private String reportId;

    private String reportTimes;

    private String reportType;
}
