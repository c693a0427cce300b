/*
 * Holds a list of BuildingData entries in data, returned as is by getData.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class Building {
    List<BuildingData> data;

    public List<BuildingData> getData() {
        return data;
    }
}
