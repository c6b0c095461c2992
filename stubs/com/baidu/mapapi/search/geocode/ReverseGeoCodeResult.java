package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu search: what lies at a point, from the stand-in's place data. The city is
 * that of the nearest place within 50 km (RESULT_NOT_FOUND when there is none); the places are
 * those within 5 km, nearest first, and the list is null when there is none, as the SDK gives it.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private static final double CITY_RANGE = 50000;
    private static final double NEARBY_RANGE = 5000;

    private int cityCode;
    private final List<PoiInfo> poiList = new ArrayList<>();

    ReverseGeoCodeResult(LatLng point) {
        List<PlaceData.Place> inRange = PlaceData.near(point, CITY_RANGE);
        if (inRange.isEmpty()) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        cityCode = inRange.get(0).cityCode;
        for (PlaceData.Place place : inRange) {
            if (PlaceData.distance(point, place.info.location) <= NEARBY_RANGE) {
                poiList.add(place.info);
            }
        }
    }

    public int getCityCode() {
        return cityCode;
    }

    public List<PoiInfo> getPoiList() {
        return poiList.isEmpty() ? null : poiList;
    }
}
