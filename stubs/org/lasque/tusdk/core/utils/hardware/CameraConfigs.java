package org.lasque.tusdk.core.utils.hardware;

import android.hardware.Camera;

/**
 * Stand-in for the video SDK's camera settings, each mapped to its Camera.Parameters value.
 */
public class CameraConfigs
{
    public enum CameraFacing
    {
        Back, Front
    }

    public enum CameraFlash
    {
        Off(Camera.Parameters.FLASH_MODE_OFF), Auto(Camera.Parameters.FLASH_MODE_AUTO),
        On(Camera.Parameters.FLASH_MODE_ON), Torch(Camera.Parameters.FLASH_MODE_TORCH);

        public final String value;

        CameraFlash(String value)
        {
            this.value = value;
        }
    }

    public enum CameraAntibanding
    {
        Off(Camera.Parameters.ANTIBANDING_OFF), Auto(Camera.Parameters.ANTIBANDING_AUTO),
        RATE_50HZ(Camera.Parameters.ANTIBANDING_50HZ), RATE_60HZ(Camera.Parameters.ANTIBANDING_60HZ);

        public final String value;

        CameraAntibanding(String value)
        {
            this.value = value;
        }
    }

    public enum CameraAutoFocus
    {
        Auto(Camera.Parameters.FOCUS_MODE_AUTO), Macro(Camera.Parameters.FOCUS_MODE_MACRO),
        ContinuousPicture(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE),
        ContinuousVideo(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO),
        Fixed(Camera.Parameters.FOCUS_MODE_FIXED), Infinity(Camera.Parameters.FOCUS_MODE_INFINITY);

        public final String value;

        CameraAutoFocus(String value)
        {
            this.value = value;
        }
    }
}
