package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's geocoder: reverse geocodes from the stand-in's place data (see
 * ReverseGeoCodeResult) and answers on the main thread, unless destroyed first.
 */
public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread; the SDK searches in the background and returns a boolean.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
        main.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
