/*
 * Holds a list of EstateData entries in data, returned by getData.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class Estate {
    List<EstateData> data;

    public List<EstateData> getData() {
        return data;
    }
}
