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
        Size fit = l_2.b(Size.create(bounds.width(), bounds.height()), size == null ? 0 : size.getRatio(), false);
        int left = bounds.left + (bounds.width() - fit.width) / 2;
        int top = bounds.top + (bounds.height() - fit.height) / 2;
        return new Rect(left, top, left + fit.width, top + fit.height);
    }
}
