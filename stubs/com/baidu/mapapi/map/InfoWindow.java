package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu maps: a view shown at a point, yOffset pixels below it (negative: above).
 */
public class InfoWindow {

    final View view;
    final int yOffset;

    /**
     * The position is ignored here; the real InfoWindow is anchored at that point on the map.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.yOffset = yOffset;
    }
}
