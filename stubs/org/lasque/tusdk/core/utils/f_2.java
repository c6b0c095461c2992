package org.lasque.tusdk.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's context utility (obfuscated name kept from the callers).
 */
public class f_2
{
    /** screen size in pixels */
    public static Size d(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Size.create(metrics.widthPixels, metrics.heightPixels);
    }
}
