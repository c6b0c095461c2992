package org.lasque.tusdk.core.utils;

import android.util.Log;

/**
 * Stand-in for the video SDK's logger: formats the message and writes it to android.util.Log.
 */
public class Logger
{
    private static final String TAG = "TuSdk";

    private static String format(String format, Object... args)
    {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void debug(String format, Object... args)
    {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args)
    {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String message)
    {
        Log.w(TAG, message);
    }

    public static void error(String format, Object... args)
    {
        Log.e(TAG, format(format, args));
    }

    public static void exception(Throwable e, String format, Object... args)
    {
        Log.e(TAG, format(format, args), e);
    }

    public static void exception(Throwable e)
    {
        Log.e(TAG, String.valueOf(e), e);
    }
}
