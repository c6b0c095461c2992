/*
 * Builds a camera controller on top of CameraFilter that takes photos, runs autofocus and keeps
 * flash, antibanding, focus and size settings. A photo request goes from
 * capturePhotoWithOrientation to takePictureSafely, which uses a capturing flag to reject
 * overlapping requests and takes the raw picture on a background thread. The bytes are then
 * decoded in the background and, if a filter target is given, rendered through a BitmapSource
 * cropped and scaled to the preview size; the result is posted back with ThreadHelper.post.
 * Settings live in fields so they can be set before a camera opens: applyParameters writes them
 * all into the camera parameters, and most setters also apply them at once when a camera exists.
 * Autofocus pairs the camera's callback with a 1.5 second timeout that reports the result if the
 * camera has not called back.
 */
package app.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;

import java.util.Calendar;

import org.lasque.tusdk.core.utils.ContextUtils;
import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

import app.geometry.Size;

public abstract class AbstractCameraController extends CameraFilter implements CameraDevice
{
    /**
     * Last known focus mode, returned by getFocusMode when there is no camera or no parameters;
     * applyParameters overwrites it with the mode the camera actually took.
     */
    private CameraConfigs.CameraAutoFocus focusMode;
    /**
     * Wall-clock milliseconds when the last focus attempt that reached the camera began.
     */
    private long focusStartTime;
    private boolean manualExposureEnabled = false;
    private CameraConfigs.CameraAntibanding antibanding;
    private boolean stopOnCapture;
    private CameraConfigs.CameraFlash flashMode;
    /**
     * Written only by setZoomLevel and passed as the last argument of CameraHelper.setPictureSize
     * in applyParameters.
     */
    private float exposureBias;
    private Size previewSize;
    /**
     * Written only by setFlashLevel and passed to CameraHelper.setPreviewSize in applyParameters.
     */
    private float sharpness;
    /**
     * The constructor replaces this default; setAspectRatio keeps it in the range (0, 1].
     */
    private float aspectRatio = 0.75f;
    /**
     * Zero means unset; getPictureSizeIndex swaps any value outside 1 to the screen's longest side
     * for that longest side.
     */
    private int pictureSizeIndex;
    private boolean orientationFixed;

    public AbstractCameraController(Context context, CameraConfigs.CameraFacing facing) {
        super(context, facing);
        // Smaller screens get a higher value
        if (ContextUtils.getScreenSize(context).getMaxSide() < 1000) {
            aspectRatio = 0.85f;
        } else {
            aspectRatio = 0.75f;
        }
    }

    /**
     * Subclasses may override this; a null result is reported to the PhotoCallback as a null
     * photo.
     */
    protected Bitmap decodeBitmap(byte[] imageData) {
        return org.lasque.tusdk.core.utils.image.BitmapHelper.decode(imageData, true);
    }

    /**
     * Runs in the camera's picture callback, before the caller's PictureCallback sees the data:
     * the camera is either released or its preview is started again.
     */
    protected void onPictureReceived(final byte[] imageData) {
        if (isStopOnCapture()) {
            release();
        } else {
            startPreview();
        }
    }

    /**
     * Reached only on the main thread, after takeRawPicture has thrown.
     */
    protected void resetAfterFailure() {
        stopPreview();
    }

    @Override
    public void capturePhoto(FilterOutput target, PhotoCallback callback) {
        // Uses the orientation current at the moment of the request.
        capturePhotoWithOrientation(target, getOrientation(), callback);
    }

    @Override
    public void capturePhotoWithOrientation(final FilterOutput target, final ImageOrientation orientation, final PhotoCallback callback) {
        takePictureSafely(new PictureCallback() {
            @Override
            public void onPicture(final byte[] imageData) {
                // Null data means the camera was busy or the capture failed; this is reported on
                // the thread that delivered it, with no decoding.
                if (imageData == null) {
                    if (callback != null) {
                        callback.onPhoto(null);
                    }
                    return;
                }

                ThreadHelper.runInBackground(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Decoding is moved off the thread that delivered the picture.
                        decodeAndProcess(imageData, target, orientation, callback);
                    }
                });
            }
        });
    }

    /**
     * A failed decode posts a null photo to the main thread; a good bitmap is handed to yet
     * another background task for filtering.
     */
    private void decodeAndProcess(final byte[] imageData, final FilterOutput target, final ImageOrientation orientation, final PhotoCallback callback) {
        final Bitmap bitmap = decodeBitmap(imageData);
        if (bitmap == null) {
            if (callback != null) {
                ThreadHelper.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onPhoto(null);
                        }
                    }
                });
            }
        } else {
            ThreadHelper.runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    deliverProcessed(bitmap, target, orientation, callback);
                }
            });
        }
    }

    /**
     * With no target the decoded bitmap is delivered unchanged. Otherwise it is cropped to the
     * preview's proportions, fitted using the preview scale, given the requested orientation,
     * rendered into the target at index 0 and read back; the result is always posted to the main
     * thread.
     */
    private void deliverProcessed(Bitmap bitmap, FilterOutput target, ImageOrientation orientation, final PhotoCallback callback) {
        final Bitmap result;
        if (target == null || bitmap == null) {
            result = bitmap;
        } else {
            Size cropSize = org.lasque.tusdk.core.utils.image.BitmapHelper.getCropSize(bitmap, getPreviewSize(), false, false);
            BitmapSource source = new BitmapSource(bitmap, false);
            source.setInputSize(cropSize);
            source.setTargetSize(org.lasque.tusdk.core.utils.image.BitmapHelper.fitSize(source.getOutputSize(), getPreviewScale()));
            source.setOrientation(orientation);
            source.addTargetAt(target, 0);
            source.processImage();
            result = source.captureBitmap();
        }

        ThreadHelper.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onPhoto(result);
                }
            }
        });
    }

    @Override
    public void setPictureSizeIndex(int index) {
        pictureSizeIndex = index;
    }

    /**
     * For example, on a 1080x1920 screen an index of 0 becomes 1920, 1280 stays 1280 and 4000
     * becomes 1920; the chosen value is written back to the field.
     */
    private int getPictureSizeIndex() {
        Size sizes = ContextUtils.getScreenSize(getContext());
        if (pictureSizeIndex < 1 || pictureSizeIndex > sizes.getMaxSide()) {
            pictureSizeIndex = sizes.getMaxSide();
        }
        return pictureSizeIndex;
    }

    @Override
    public void takePictureSafely(PictureCallback callback) {
        // A request is refused when the camera is not running or a capture is already in progress.
        final boolean busy = !isRunning() || isCapturing();
        // The capturing flag is set before takePictureSafely returns, so a second request made
        // before this capture ends finds the camera busy.
        if (!busy) {
            setCapturing(true);
        }

        // This is posted even when not busy, in which case it does nothing; a refused request gets
        // its null picture on the main thread.
        ThreadHelper.post(new Runnable() {
            public void run() {
                if (busy) {
                    if (callback != null) {
                        callback.onPicture(null);
                    }
                }
            }
        });

        if (busy) {
            return;
        }

        // Only an accepted request reaches the camera, and it does so from a background thread.
        ThreadHelper.runInBackground(new Runnable() {
            public void run() {
                captureRawPicture(callback);
            }
        });
    }

    /**
     * On success the flag is cleared and onPictureReceived runs before the caller's callback. If
     * takeRawPicture throws, the flag is cleared, the preview is stopped and a null picture is
     * reported, all on the main thread.
     */
    private void captureRawPicture(final PictureCallback callback) {
        try {
            takeRawPicture(getShutterCallback(), new Camera.PictureCallback() {
                public void onPictureTaken(byte[] data, Camera camera) {
                    setCapturing(false);
                    onPictureReceived(data);
                    if (callback != null) {
                        callback.onPicture(data);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.exception(e, "takePictureAtAsync");
            ThreadHelper.post(new Runnable() {
                public void run() {
                    setCapturing(false);
                    resetAfterFailure();
                    if (callback != null) {
                        callback.onPicture(null);
                    }
                }
            });
        }
    }

    /**
     * True from when takePictureSafely accepts a request until the picture arrives or the capture
     * fails.
     */
    private boolean capturing;

    public boolean isCapturing() {
        return capturing;
    }

    /**
     * Every change made here reaches the onCapturingChanged hook; release clears the field
     * directly and skips the hook.
     */
    private void setCapturing(boolean capturing) {
        this.capturing = capturing;
        onCapturingChanged(this.capturing);
    }

    protected void onCapturingChanged(boolean capturing) {
    }

    /**
     * Null means takeRawPicture gets no shutter callback; subclasses may supply one.
     */
    protected Camera.ShutterCallback getShutterCallback() {
        return null;
    }

    @Override
    public void release() {
        capturing = false;
        // The focus mode is cleared only while a camera is present, and any pending focus timeout
        // is cancelled before the base release runs.
        if (getCamera() != null) {
            focusMode = null;
        }
        cancelPendingFocusTimeout();
        super.release();
    }

    @Override
    public CameraConfigs.CameraFlash getFlashMode() {
        // The order of preference is: Off with no camera, then the camera's real mode, then the
        // stored mode, which defaults to Off.
        if (getCamera() == null) return CameraConfigs.CameraFlash.Off;
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters != null) {
            return CameraHelper.getFlashMode(parameters);
        } else {
            if (flashMode == null) {
                flashMode = CameraConfigs.CameraFlash.Off;
            }
            return flashMode;
        }
    }

    public CameraConfigs.CameraAutoFocus getFocusMode() {
        if (getCamera() == null) {
            return focusMode;
        }
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters != null) {
            return CameraHelper.getFocusMode(parameters.getFocusMode());
        }
        return focusMode;
    }

    @Override
    public void setFlashMode(CameraConfigs.CameraFlash flashMode) {
        // A null mode is ignored. The mode is stored even when there is no flash support or no
        // camera, so applyParameters can apply it later.
        if (flashMode == null) return;
        this.flashMode = flashMode;
        if (CameraHelper.canSupportFlash(getContext())) {
            if (getCamera() == null) return;
            Camera.Parameters parameters = getCamera().getParameters();
            if (parameters == null) return;
            CameraHelper.setFlashMode(parameters, flashMode);
            getCamera().setParameters(parameters);
        }
    }

    @Override
    public CameraConfigs.CameraAntibanding getAntibanding() {
        if (getCamera() == null) {
            return antibanding;
        }
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters != null) {
            return CameraHelper.getAntibanding(parameters.getAntibanding());
        }
        return antibanding;
    }

    @Override
    public void setAntibanding(CameraConfigs.CameraAntibanding antibanding) {
        // The value is stored even if it is null; that null is then passed on to the camera
        // helper.
        this.antibanding = antibanding;
        if (getCamera() == null) return;
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters == null) return;
        CameraHelper.setAntibanding(parameters, this.antibanding);
        getCamera().setParameters(parameters);
    }

    @Override
    public void setManualExposureEnabled(boolean enabled) {
        manualExposureEnabled = enabled;
    }

    @Override
    protected void applyParameters(Camera camera) {
        // The base parameters are applied first and then read back, so the base changes are kept.
        // After that come the exposure lock, picture size, preview size and focus mode, then the
        // stored flash and antibanding, then a centred focus area. All of this is written in one
        // setParameters call.
        if (camera == null) return;
        super.applyParameters(camera);

        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;

        if (isManualExposureEnabled()) {
            CameraHelper.lockAutoExposure(parameters);
        }

        CameraHelper.setPictureSize(getContext(), parameters, getPictureSizeIndex(),
                getAspectRatio(), getExposureBias());

        // A copy is handed to the helper, so the stored preview size object is not the one passed
        // in.
        Size previewSize = getPreviewSize().copy();
        CameraHelper.setPreviewSize(getContext(), parameters, previewSize, getSharpness());
        CameraHelper.setFocusMode(parameters, CameraHelper.FOCUS_MODES);
        // Records the mode the helper picked from FOCUS_MODES, which may differ from the one asked
        // for.
        focusMode = CameraHelper.getFocusMode(parameters.getFocusMode());

        // The stored modes, which may have been set before the camera opened; null leaves the
        // camera's own.
        CameraHelper.setFlashMode(parameters, flashMode);
        CameraHelper.setAntibanding(parameters, antibanding);
        // Focus areas need API 14 or later; a null point becomes the centre, (0.5, 0.5).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            CameraHelper.setFocusArea(parameters, toFocusPoint(null), null, isPreviewing());
        }
        camera.setParameters(parameters);
    }
    @Override
    public void setAspectRatio(float ratio) {
        // For example, 1.33 is clamped to 1.0, while 0 or a negative value leaves the ratio as it
        // was.
        if (ratio <= 0.0f) return;
        if (ratio > 1.0f) ratio = 1.0f;
        this.aspectRatio = ratio;
    }
    public float getAspectRatio() {
        return aspectRatio;
    }
    public float getExposureBias() {
        return exposureBias;
    }

    /**
     * Only stores the value as the exposure bias; it reaches the camera at the next
     * applyParameters.
     */
    public void setZoomLevel(float zoom) {
        exposureBias = zoom;
    }

    protected float getSharpness() {
        return sharpness;
    }

    /**
     * Only stores the value as the sharpness; it reaches the camera at the next applyParameters.
     */
    public void setFlashLevel(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void setFocusPoint(PointF point) {
    }

    /**
     * A null point meters at the centre; the area is mapped using defaultOrientation.
     */
    public void setMeteringPoint(PointF point) {
        if (getCamera() == null) return;
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters == null) return;

        CameraHelper.setMeteringArea(parameters, toFocusPoint(point), defaultOrientation);
        getCamera().setParameters(parameters);
    }

    /**
     * The mode is stored before the camera check, so it is kept when there is no camera, but in
     * that case no area is applied.
     */
    public void setFocusMode(CameraConfigs.CameraAutoFocus focusMode, PointF point) {
        if (focusMode == null) return;
        this.focusMode = focusMode;
        if (getCamera() == null) return;
        Camera.Parameters parameters = getCamera().getParameters();
        if (parameters == null) return;
        CameraHelper.setFocusMode(parameters, this.focusMode, toFocusPoint(point), defaultOrientation);
        getCamera().setParameters(parameters);
    }

    @Override
    public boolean isFocusSupported() {
        if (getCamera() == null) return false;

        // Reading the parameters can throw; any such failure counts as no focus support.
        try {
            return CameraHelper.isFocusSupported(getContext(), getCamera().getParameters());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void focusWithCallback(CameraConfigs.CameraAutoFocus mode, PointF point,
                                  CameraController.FocusCallback callback) {
        // The mode and area have to be set before focusing starts, so that the attempt uses them.
        setFocusMode(mode, point);
        focusAndCapture(callback);
    }

    protected PointF toFocusPoint(PointF point) {
        if (point == null) {
            return new PointF(0.5F, 0.5F);
        }
        return point;
    }

    public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
        if ((getCamera() != null) && (CameraHelper.canSupportAutofocus(getContext()))) {
            getCamera().setAutoFocusMoveCallback(callback);
        }
    }

    @Override
    public void cancelFocus() {
        if (getCamera() == null) return;
        if (!CameraHelper.canSupportAutofocus(getContext())) return;
        getCamera().cancelAutoFocus();
    }

    private boolean autoFocusSuccess = false;
    private Runnable pendingFocusTimeout = null;
    
    @Override
    public void focusAndCapture(final CameraController.FocusCallback callback) {
        // The attempt fails at once, without touching focusStartTime.
        if ((getCamera() == null) || (!isFocusSupported())) {
            if (callback != null) {
                callback.onFocusResult(false, this);
            }
            return;
        }
        focusStartTime = Calendar.getInstance().getTimeInMillis();
        // Reset before each attempt, so a timeout reports false unless the camera has reported
        // success. An earlier attempt's pending timeout goes, so it cannot end this attempt.
        autoFocusSuccess = false;
        cancelPendingFocusTimeout();
        final Camera.AutoFocusCallback autoFocusCallback;
        // With no callback the camera gets no focus callback, but the timeout is still posted;
        // when it fires it only cancels focus.
        if (callback == null) {
            autoFocusCallback = null;
        } else {
            autoFocusCallback = new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    autoFocusSuccess = success;
                    onAutoFocusDone(callback);
                }
            };
        }
        try {
            getCamera().autoFocus(autoFocusCallback);
            // Report the result anyway if the camera never calls back
            pendingFocusTimeout = new Runnable() {
                public void run() {
                    onAutoFocusDone(callback);
                }
            };
            // After 1500 ms the timeout reports whatever autoFocusSuccess holds at that point.
            ThreadHelper.postDelayed(pendingFocusTimeout, 1500L);
        } catch (Exception e) {
            // When autoFocus throws, no timeout is posted and the attempt is reported as failed.
            Logger.error("autoFocus", e);
            if (callback != null) {
                callback.onFocusResult(false, this);
            }
        }
    }

    /**
     * Whichever path reports first, the camera's callback or the timeout, cancels the pending
     * timeout; focus is cancelled after the result is delivered.
     */
    public void onAutoFocusDone(final CameraController.FocusCallback callback) {
        cancelPendingFocusTimeout();
        if (callback != null) {
            callback.onFocusResult(autoFocusSuccess, this);
        }
        cancelFocus();
    }

    public void cancelPendingFocusTimeout() {
        if (pendingFocusTimeout == null) return;
        ThreadHelper.cancel(pendingFocusTimeout);
        pendingFocusTimeout = null;
    }

    @Override
    public ImageOrientation getOrientation() {
        // The orientation is computed from the display only when it is fixed, the preview is
        // stopped and rotation is supported; otherwise defaultOrientation is returned.
        if ((isOrientationFixed()) &&
                (!isPreviewing()) && (isRotationSupported())) {
            return computeOrientation(getContext(), getFacing(), getDisplayRotation(), false, isMirrored());
        }
        return defaultOrientation;
    }

    @Override
    public void setStopOnCapture(boolean stopOnCapture) {
        this.stopOnCapture = stopOnCapture;
    }

    public boolean isStopOnCapture() {
        return stopOnCapture;
    }

    @Override
    public void setOrientationFixed(boolean orientationFixed) {
        this.orientationFixed = orientationFixed;
    }

    public boolean isOrientationFixed() {
        return orientationFixed;
    }

    @Override
    public long getFocusStartTime() {
        return focusStartTime;
    }

    public boolean isManualExposureEnabled() {
        return manualExposureEnabled;
    }

    @Override
    public boolean isFlashReady() {
        if ((getCamera() == null) || (!CameraHelper.canSupportFlash(getContext()))) return false;
        return CameraHelper.hasFlash(getCamera().getParameters());
    }

    public float getPreviewScale() {
        // Falls back to the screen size when no preview size has been set.
        return getPreviewSize().getRatio();
    }

    @Override
    public void setPreviewSize(Size previewSize) {
        // Null or invalid sizes are ignored; a copy is stored and is applied right away only when
        // a camera exists.
        if (previewSize == null) return;
        if (!previewSize.isValid()) return;
        this.previewSize = previewSize.copy();
        if (getCamera() == null) return;
        Camera.Parameters parameters = getCamera().getParameters();
        CameraHelper.setPreviewSize(getContext(), parameters, this.previewSize);
        getCamera().setParameters(parameters);
    }

    @Override
    public final Size getPreviewSize() {
        if (previewSize == null) {
            // Falls back to the same screen size the constructor and getPictureSizeIndex use,
            // so getPreviewScale always has a size.
            previewSize = ContextUtils.getScreenSize(getContext());
        }
        return previewSize;
    }
}
