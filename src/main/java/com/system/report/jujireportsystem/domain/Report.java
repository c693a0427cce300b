/*
 * Holds a list of ReportData entries in data, returned by getData.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class Report {
    List<ReportData> data;

    public List<ReportData> getData() {
        return data;
    }
}
