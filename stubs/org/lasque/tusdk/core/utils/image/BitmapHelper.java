package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.RectHelper;

/**
 * Stand-in for the video SDK's bitmap helper.
 */
public class BitmapHelper
{
    public static Bitmap decode(byte[] data, boolean mutable)
    {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** the crop of the bitmap with the ratio of size (or its transposed ratio), optionally even sides */
    public static Size getCropSize(Bitmap bitmap, Size size, boolean transposed, boolean even)
    {
        float ratio = size == null ? 0 : size.getRatio();
        if (transposed && ratio > 0) ratio = 1f / ratio;
        return RectHelper.fitSize(Size.of(bitmap), ratio, even);
    }

    /** the largest part of the size with the given width/height ratio */
    public static Size fitSize(Size size, float ratio)
    {
        return RectHelper.fitSize(size, ratio, false);
    }

    public static Bitmap scale(Bitmap bitmap, float scale)
    {
        if (bitmap == null || scale <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
