package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Stand-in for Baidu maps: decodes marker images from the app's resources. The SDK is never
 * initialised with a Context here, so the first map view created hands over its application's.
 */
public class BitmapDescriptorFactory {

    static Context context;

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
