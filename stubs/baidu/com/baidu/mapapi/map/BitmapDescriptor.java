// Stand-in for the Baidu map SDK (not served here): an icon, by its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
