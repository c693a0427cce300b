// Stand-in for the Baidu map SDK (not served here): a view shown at a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public final View view;
    public final LatLng position;

    public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
        this.view = view;
        this.position = position;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
