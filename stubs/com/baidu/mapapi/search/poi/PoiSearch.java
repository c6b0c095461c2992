package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's place search: finds, in the stand-in's place data, the places of the city
 * (or province) named whose name or address holds the keyword, and answers the page asked for on
 * the main thread, unless destroyed first.
 */
public class PoiSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches at once on the caller's thread and returns nothing; the SDK's searchInCity searches
     * in the background and returns a boolean.
     */
    public void searchInCity(PoiCitySearchOption option) {
        List<PlaceData.Place> found = PlaceData.search(option.city, option.keyword);
        List<PoiInfo> page = new ArrayList<>();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < found.size() && i < from + option.pageCapacity; i++) {
            page.add(found.get(i).info);
        }
        final PoiResult result = new PoiResult(page);
        main.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
