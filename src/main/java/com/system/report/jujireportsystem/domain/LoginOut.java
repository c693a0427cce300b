/*
 * Carries a single message string with a plain getter and setter.
 */
package com.system.report.jujireportsystem.domain;

public class LoginOut {
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
