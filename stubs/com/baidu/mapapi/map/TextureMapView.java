package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Baidu's map view: a plain layout that holds its map's state (see BaiduMap) and
 * draws no map.
 */
public class TextureMapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (BitmapDescriptorFactory.context == null) {
            BitmapDescriptorFactory.context = context.getApplicationContext();
        }
        setOnClickListener(v -> map.click());
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No controls are drawn. */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub; in the real view, onResume resumes map rendering and onDestroy releases
     * the map.
     */
    public void onResume() {
    }

    public void onDestroy() {
    }
}
