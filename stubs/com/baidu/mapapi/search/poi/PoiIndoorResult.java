package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu search: an indoor search's result (never asked for).
 */
public class PoiIndoorResult extends SearchResult {
}
