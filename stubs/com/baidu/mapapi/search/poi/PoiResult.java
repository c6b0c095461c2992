package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for Baidu search: one page of places found; getAllPoi is null (and the error
 * RESULT_NOT_FOUND) when the page is empty.
 */
public class PoiResult extends SearchResult {

    private final List<PoiInfo> poiList;

    PoiResult(List<PoiInfo> poiList) {
        this.poiList = poiList.isEmpty() ? null : poiList;
        if (this.poiList == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<PoiInfo> getAllPoi() {
        return poiList;
    }
}
