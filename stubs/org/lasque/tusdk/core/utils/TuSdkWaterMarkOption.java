package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's watermark options.
 */
public class TuSdkWaterMarkOption
{
    public enum WaterMarkPosition
    {
        TopLeft, TopRight, BottomLeft, BottomRight, Center
    }
}
