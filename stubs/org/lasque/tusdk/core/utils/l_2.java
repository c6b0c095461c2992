package org.lasque.tusdk.core.utils;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's rect helper (obfuscated name kept from the callers).
 */
public class l_2
{
    /**
     * Largest size of the given width/height ratio inside the source size; a ratio of 0 keeps the
     * source. With even set, both sides are rounded down to even numbers.
     */
    public static Size b(Size source, float ratio, boolean even)
    {
        Size result = Size.copy(source);
        if (ratio > 0 && source.isValid())
        {
            if (source.getRatio() > ratio) result.width = (int) (source.height * ratio);
            else result.height = (int) (source.width / ratio);
        }
        if (even)
        {
            result.width -= result.width % 2;
            result.height -= result.height % 2;
        }
        return result;
    }
}
