package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu maps: which map controls and gestures are on; the map draws no controls and
 * takes no gestures, so the settings change nothing.
 */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
