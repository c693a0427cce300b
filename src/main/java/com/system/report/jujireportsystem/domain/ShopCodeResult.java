package com.system.report.jujireportsystem.domain;

public class ShopCodeResult {
    String message;

    public String getMessage() {
        return message;
    }
}
