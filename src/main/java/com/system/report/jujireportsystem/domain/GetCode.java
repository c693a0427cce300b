package com.system.report.jujireportsystem.domain;

public class GetCode {
    String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
