package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's camera parameter helper.
 */
public class CameraHelper
{
    /** focus modes tried in order when none is chosen */
    public static final String[] FOCUS_MODES = {Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO};

    /** current flash mode */
    public static CameraConfigs.CameraFlash getFlashMode(Camera.Parameters params)
    {
        for (CameraConfigs.CameraFlash flash : CameraConfigs.CameraFlash.values())
        {
            if (flash.value.equals(params.getFlashMode())) return flash;
        }
        return CameraConfigs.CameraFlash.Off;
    }

    /** focus mode for a Camera.Parameters value */
    public static CameraConfigs.CameraAutoFocus getFocusMode(String mode)
    {
        for (CameraConfigs.CameraAutoFocus focus : CameraConfigs.CameraAutoFocus.values())
        {
            if (focus.value.equals(mode)) return focus;
        }
        return null;
    }

    /** antibanding for a Camera.Parameters value */
    public static CameraConfigs.CameraAntibanding getAntibanding(String mode)
    {
        for (CameraConfigs.CameraAntibanding value : CameraConfigs.CameraAntibanding.values())
        {
            if (value.value.equals(mode)) return value;
        }
        return null;
    }

    /** the device has a flash */
    public static boolean canSupportFlash(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** the device has auto focus */
    public static boolean canSupportAutofocus(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /** the camera offers flash modes */
    public static boolean hasFlash(Camera.Parameters params)
    {
        List<String> modes = params == null ? null : params.getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    public static void setFlashMode(Camera.Parameters params, CameraConfigs.CameraFlash flash)
    {
        List<String> modes = params.getSupportedFlashModes();
        if (flash != null && modes != null && modes.contains(flash.value)) params.setFlashMode(flash.value);
    }

    public static void setAntibanding(Camera.Parameters params, CameraConfigs.CameraAntibanding antibanding)
    {
        List<String> modes = params.getSupportedAntibanding();
        if (antibanding != null && modes != null && modes.contains(antibanding.value)) params.setAntibanding(antibanding.value);
    }

    /** manual exposure: auto exposure locked where supported */
    public static void lockAutoExposure(Camera.Parameters params)
    {
        if (params.isAutoExposureLockSupported()) params.setAutoExposureLock(true);
    }

    /** focus supported by the device and the camera */
    public static boolean isFocusSupported(Context context, Camera.Parameters params)
    {
        return canSupportAutofocus(context) && params != null && params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    private static Camera.Size pick(List<Camera.Size> sizes, int maxSide, float ratio)
    {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        for (Camera.Size size : sizes)
        {
            if (Math.max(size.width, size.height) > maxSide) continue;
            float r = Math.min(size.width, size.height) / (float) Math.max(size.width, size.height);
            if (ratio > 0 && Math.abs(r - ratio) > 0.05f) continue;
            if (best == null || size.width * size.height > best.width * best.height) best = size;
        }
        return best != null ? best : sizes.get(0);
    }

    /** the largest picture size up to maxSide with the ratio (short/long side); bias is the exposure compensation step */
    public static void setPictureSize(Context context, Camera.Parameters params, int maxSide, float ratio, float bias)
    {
        Camera.Size size = pick(params.getSupportedPictureSizes(), maxSide, ratio);
        if (size != null) params.setPictureSize(size.width, size.height);
        int max = params.getMaxExposureCompensation();
        if (max > 0) params.setExposureCompensation(Math.round(bias * max));
    }

    /** preview size no larger than the given size, with the given ratio */
    public static void setPreviewSize(Context context, Camera.Parameters params, Size size, float ratio)
    {
        Camera.Size preview = pick(params.getSupportedPreviewSizes(), size.getMaxSide(), ratio);
        if (preview != null) params.setPreviewSize(preview.width, preview.height);
    }

    public static void setPreviewSize(Context context, Camera.Parameters params, Size size)
    {
        setPreviewSize(context, params, size, 0f);
    }

    /** the first supported mode of the list */
    public static void setFocusMode(Camera.Parameters params, String[] modes)
    {
        List<String> supported = params.getSupportedFocusModes();
        if (supported == null) return;
        for (String mode : modes)
        {
            if (supported.contains(mode))
            {
                params.setFocusMode(mode);
                return;
            }
        }
    }

    private static Camera.Area area(PointF point, ImageOrientation orientation)
    {
        PointF p = point;
        if (orientation != null && orientation.isTransposed()) p = new PointF(point.y, 1f - point.x);
        int x = Math.round(p.x * 2000 - 1000);
        int y = Math.round(p.y * 2000 - 1000);
        Rect rect = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        return new Camera.Area(rect, 1000);
    }

    /** metering area at the point (0..1 in the preview) */
    public static void setMeteringArea(Camera.Parameters params, PointF point, ImageOrientation orientation)
    {
        if (params.getMaxNumMeteringAreas() > 0) params.setMeteringAreas(Collections.singletonList(area(point, orientation)));
    }

    /** focus area at the point, and metering too while previewing */
    public static void setFocusArea(Camera.Parameters params, PointF point, ImageOrientation orientation, boolean metering)
    {
        if (params.getMaxNumFocusAreas() > 0) params.setFocusAreas(Collections.singletonList(area(point, orientation)));
        if (metering) setMeteringArea(params, point, orientation);
    }

    public static void setFocusMode(Camera.Parameters params, CameraConfigs.CameraAutoFocus focus, PointF point, ImageOrientation orientation)
    {
        List<String> supported = params.getSupportedFocusModes();
        if (supported != null && supported.contains(focus.value)) params.setFocusMode(focus.value);
        setFocusArea(params, point, orientation, false);
    }
}
