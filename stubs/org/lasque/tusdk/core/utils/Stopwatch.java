package org.lasque.tusdk.core.utils;

import android.os.SystemClock;

/**
 * Stand-in for the video SDK's stopwatch.
 */
public class Stopwatch
{
    private final long start = SystemClock.elapsedRealtime();

    /** starts a stopwatch */
    public static Stopwatch start()
    {
        return new Stopwatch();
    }

    /** milliseconds since start */
    public long elapsedMillis()
    {
        return SystemClock.elapsedRealtime() - start;
    }
}
