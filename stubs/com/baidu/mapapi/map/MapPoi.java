package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu maps: a labelled place tapped on the map (this map shows none).
 */
public class MapPoi {
}
