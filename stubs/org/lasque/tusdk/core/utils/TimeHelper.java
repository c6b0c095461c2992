package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's time helper.
 */
public class TimeHelper
{
    private static final TimeHelper INSTANCE = new TimeHelper();

    public static TimeHelper getInstance()
    {
        return INSTANCE;
    }

    /** milliseconds from the given time to now */
    public long timeDiff(long timeMs)
    {
        return System.currentTimeMillis() - timeMs;
    }
}
