package com.system.report.jujireportsystem.domain;

public class Register {
    String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
