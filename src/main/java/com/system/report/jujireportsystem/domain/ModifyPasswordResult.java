package com.system.report.jujireportsystem.domain;

public class ModifyPasswordResult {
    String message;

    public String getMessage() {
        return message;
    }
}
