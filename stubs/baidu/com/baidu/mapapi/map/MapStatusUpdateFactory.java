// Stand-in for the Baidu map SDK (not served here): makes map status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
