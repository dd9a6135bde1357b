/*
 * Pairs the id of the reported item with its report type; both are plain strings that stay null
 * until their setters are called.
 */
package com.quariro.myplan.model.data;

/**
 * Request to report an item (reportType such as "COMMENT").
 */
public class ReportCReqInfo {

    private String reportId;
    private String reportType;

    public String getReportId() {
        return reportId;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
