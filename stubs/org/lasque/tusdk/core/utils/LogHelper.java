package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's editor log helper: forwards to Logger.
 */
public class LogHelper
{
    public static void error(String format, Object... args)
    {
        Logger.error(format, args);
    }

    public static void warn(String message)
    {
        Logger.warn(message);
    }
}
