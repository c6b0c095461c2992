package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu search: a place's details (never asked for).
 */
public class PoiDetailResult extends SearchResult {
}
