/*
 * A mutable width-by-height pair with null-tolerant copies, a validity test requiring both sides
 * to be positive, and value equality that ImageFilter uses to detect size changes.
 */
package app.geometry;

import android.graphics.Bitmap;

/**
 * 尺寸 (宽 x 高)
 */
public class Size
{
    public int width;
    public int height;

    public Size()
    {
    }

    public Size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public static Size create(int width, int height)
    {
        return new Size(width, height);
    }

    /** 复制尺寸，null 得到 0x0 */
    public static Size copy(Size size)
    {
        // The 0x0 result fails isValid, so callers can treat a null size as "not set".
        return size == null ? new Size() : new Size(size.width, size.height);
    }

    public static Size of(Bitmap bitmap)
    {
        return bitmap == null ? new Size() : new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public Size copy()
    {
        return copy(this);
    }

    public boolean isValid()
    {
        return width > 0 && height > 0;
    }

    public boolean hasRatio()
    {
        return isValid();
    }

    /** 宽高比，无效尺寸为 0 */
    public float getRatio()
    {
        // The float cast prevents integer division: 1920x1080 gives about 1.778 instead of 1, and
        // an invalid size never divides by zero.
        return hasRatio() ? width / (float) height : 0f;
    }

    public int getMaxSide()
    {
        return Math.max(width, height);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Size)) return false;
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals; for example, 2x3 hashes to 2 * 31 + 3 = 65.
        return width * 31 + height;
    }

    @Override
    public String toString()
    {
        return width + "x" + height;
    }
}
