/*
 * Holds a list of BuildingDetailData entries in data, returned by getData.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class BuildingDetail {
    List<BuildingDetailData> data;

    public List<BuildingDetailData> getData() {
        return data;
    }
}
