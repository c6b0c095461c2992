package org.lasque.tusdk.core.utils;

import android.graphics.Rect;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's rect helper.
 */
public class RectHelper
{
    /** the largest rect of the size's ratio centred inside bounds */
    public static Rect fitRect(Size size, Rect bounds)
    {
        Size fit = fitSize(Size.create(bounds.width(), bounds.height()), size == null ? 0 : size.getRatio(), false);
        int left = bounds.left + (bounds.width() - fit.width) / 2;
        int top = bounds.top + (bounds.height() - fit.height) / 2;
        return new Rect(left, top, left + fit.width, top + fit.height);
    }

    /**
     * Largest size of the given width/height ratio inside the source size; a ratio of 0 keeps the
     * source. With even set, both sides are rounded down to even numbers.
     */
    public static Size fitSize(Size source, float ratio, boolean even)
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
