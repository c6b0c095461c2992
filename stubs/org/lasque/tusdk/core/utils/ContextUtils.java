package org.lasque.tusdk.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's context helper.
 */
public class ContextUtils
{
    public static Object getSystemService(Context context, String name)
    {
        return context == null ? null : context.getSystemService(name);
    }

    /** screen size in pixels */
    public static Size getScreenSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Size.create(metrics.widthPixels, metrics.heightPixels);
    }
}
