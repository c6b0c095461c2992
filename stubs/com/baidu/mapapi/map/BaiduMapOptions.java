package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu maps: how a map fragment's map starts.
 */
public class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }
}
