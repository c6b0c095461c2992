package org.lasque.tusdk.core.utils;

import android.os.SystemClock;

/**
 * Stand-in for the video SDK's stopwatch (obfuscated name kept from the callers).
 */
public class q_2
{
    private final long start = SystemClock.elapsedRealtime();

    /** starts a stopwatch */
    public static q_2 a()
    {
        return new q_2();
    }

    /** milliseconds since start */
    public long D()
    {
        return SystemClock.elapsedRealtime() - start;
    }
}
