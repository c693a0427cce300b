/*
 * Pairs an estate's string id with its estate_name; both have getters only.
 */
package com.system.report.jujireportsystem.domain;

public class EstateData {
    String id;
    String estate_name;

    public String getId() {
        return id;
    }

    public String getEstate_name() {
        return estate_name;
    }
}
