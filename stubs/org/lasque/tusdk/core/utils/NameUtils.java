package org.lasque.tusdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the video SDK's file name helper.
 */
public class NameUtils
{
    public static String generateName()
    {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** a file name with a media extension */
    public static boolean isImageName(String name)
    {
        return name != null && name.matches("(?i).+\\.(mp4|jpg|jpeg|png)");
    }
}
