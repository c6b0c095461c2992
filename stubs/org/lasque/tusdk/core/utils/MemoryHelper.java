package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's memory helper.
 */
public class MemoryHelper
{
    public static void releaseAll()
    {
        System.gc();
    }
}
