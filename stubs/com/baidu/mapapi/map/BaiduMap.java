package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu maps: one map view's status, kept without a renderer (overlays are not
 * drawn). A tap on the view reaches the click listener with the map's centre; an info window's
 * view is shown in the middle of the map view, shifted by its offset.
 */
public class BaiduMap {

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status;
    private OnMapClickListener clickListener;
    private InfoWindow infoWindow;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    /**
     * The options are ignored and nothing is returned; the real BaiduMap draws the overlay and
     * returns the Overlay it adds.
     */
    public void addOverlay(OverlayOptions options) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = window;
        if (window.view.getParent() != null) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        window.view.setTranslationY(window.yOffset);
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(status == null ? null : status.target);
        }
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
