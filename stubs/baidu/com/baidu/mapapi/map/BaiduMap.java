// Stand-in for the Baidu map SDK (not served here): keeps the traffic flag, the overlays, the info
// window and the map status it is given, so they can be read back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private boolean trafficEnabled;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private InfoWindow infoWindow;
    private MapStatus mapStatus;

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
