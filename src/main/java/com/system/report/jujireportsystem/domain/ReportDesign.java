package com.system.report.jujireportsystem.domain;

public class ReportDesign {
    String message;

    public String getMessage() {
        return message;
    }
}
