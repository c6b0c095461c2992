package org.lasque.tusdk.core.video;

/**
 * Stand-in for the video SDK's capture settings.
 */
public class TuSDKVideoCaptureSetting
{
    public enum ImageFormatType
    {
        NV21, I420, YV12
    }
}
