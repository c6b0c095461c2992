package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu search: a forward geocode's result (no forward geocode is asked).
 */
public class GeoCodeResult extends SearchResult {
}
