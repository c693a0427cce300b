package com.system.report.jujireportsystem.domain;

import java.util.List;

/**
 * Reply of the login call. status 1 means success; data is null on failure.
 */
public class Login {
    int status;
    String message;
    List<LoginData> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LoginData> getData() {
        return data;
    }
}
