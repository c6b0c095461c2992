package com.luck.picture.lib.tools;

import android.os.SystemClock;

/**
 * Stand-in for PictureSelector's click guard: tells a second click within 800 ms of the last one
 * counted.
 */
public class DoubleUtils {

    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime = -MIN_INTERVAL;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
