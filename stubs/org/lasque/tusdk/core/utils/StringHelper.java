package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's string helper.
 */
public class StringHelper
{
    public static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }
}
