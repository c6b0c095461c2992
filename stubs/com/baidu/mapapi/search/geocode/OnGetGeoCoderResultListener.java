package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for Baidu search: the geocoder's answers, on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
