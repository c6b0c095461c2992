package org.lasque.tusdk.core.utils.hardware;

/**
 * Stand-in for the video SDK's device orientation, by clockwise rotation of the device.
 */
public enum InterfaceOrientation
{
    Portrait(0), LandscapeRight(90), PortraitUpsideDown(180), LandscapeLeft(270);

    private final int degree;

    InterfaceOrientation(int degree)
    {
        this.degree = degree;
    }

    public int getDegree()
    {
        return degree;
    }

    public boolean isTransposed()
    {
        return degree == 90 || degree == 270;
    }

    /** the rotation a view needs to stay upright */
    public int viewDegree()
    {
        return (360 - degree) % 360;
    }

    public static InterfaceOrientation getWithDegrees(int degrees)
    {
        int normalized = ((Math.round(degrees / 90f) * 90) % 360 + 360) % 360;
        for (InterfaceOrientation orientation : values())
        {
            if (orientation.degree == normalized) return orientation;
        }
        return Portrait;
    }
}
