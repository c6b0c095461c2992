package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu maps: something to put on a map.
 */
public abstract class OverlayOptions {
}
