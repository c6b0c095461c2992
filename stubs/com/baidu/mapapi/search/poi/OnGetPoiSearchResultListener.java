package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu search: the place search's answers, on the main thread.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
