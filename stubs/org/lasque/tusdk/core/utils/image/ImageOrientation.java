package org.lasque.tusdk.core.utils.image;

/**
 * Stand-in for the video SDK's image orientation: a clockwise rotation with an optional mirror.
 */
public enum ImageOrientation
{
    Up(0, false), Right(90, false), Down(180, false), Left(270, false),
    UpMirrored(0, true), RightMirrored(90, true), DownMirrored(180, true), LeftMirrored(270, true);

    private final int degree;
    private final boolean mirrored;

    ImageOrientation(int degree, boolean mirrored)
    {
        this.degree = degree;
        this.mirrored = mirrored;
    }

    public int getDegree()
    {
        return degree;
    }

    public boolean isMirrored()
    {
        return mirrored;
    }

    /** width and height swap at 90 and 270 degrees */
    public boolean isTransposed()
    {
        return degree == 90 || degree == 270;
    }

    public static ImageOrientation getValue(int degree, boolean mirrored)
    {
        int normalized = ((degree % 360) + 360) % 360;
        for (ImageOrientation orientation : values())
        {
            if (orientation.degree == normalized && orientation.mirrored == mirrored) return orientation;
        }
        return mirrored ? UpMirrored : Up;
    }
}
