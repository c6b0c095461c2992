package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu maps: makes status changes.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
