package org.lasque.tusdk.core.utils;

/**
 * Stand-in for the video SDK's watermark options.
 */
public class TuSdkWaterMarkOption
{
    /** no position is named by the callers; the editor only passes one on */
    public enum WaterMarkPosition
    {
    }
}
