/*
 * Declares the photo camera on top of CameraController: capture as a Bitmap or as raw bytes, focus
 * with callbacks, picture size, aspect ratio and preview size, with the two delivery callbacks
 * nested here.
 */
package app.pipeline;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 拍照相机：安全拍照、对焦与预览尺寸
 */
public interface CameraDevice extends CameraController
{
    /**
     * Receives a captured photo already decoded into a Bitmap.
     */
    interface PhotoCallback
    {
        void onPhoto(Bitmap bitmap);
    }

    /**
     * Receives a captured picture as its encoded bytes.
     */
    interface PictureCallback
    {
        void onPicture(byte[] data);
    }

    void capturePhoto(FilterOutput target, PhotoCallback callback);

    void capturePhotoWithOrientation(FilterOutput target, ImageOrientation orientation, PhotoCallback callback);

    void setPictureSizeIndex(int index);

    void takePictureSafely(PictureCallback callback);

    void setManualExposureEnabled(boolean enabled);

    void setAspectRatio(float ratio);

    boolean isFocusSupported();

    void focusWithCallback(CameraConfigs.CameraAutoFocus mode, PointF point, FocusCallback callback);

    void cancelFocus();

    void focusAndCapture(FocusCallback callback);

    void setStopOnCapture(boolean stopOnCapture);

    void setOrientationFixed(boolean orientationFixed);

    long getFocusStartTime();

    boolean isFlashReady();

    void setPreviewSize(Size previewSize);

    Size getPreviewSize();
}
