package org.lasque.tusdk.core.utils;

import android.content.Context;

/**
 * Stand-in for the video SDK's context helper.
 */
public class ContextUtils
{
    public static Object getSystemService(Context context, String name)
    {
        return context == null ? null : context.getSystemService(name);
    }
}
