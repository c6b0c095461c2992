/*
 * Runs a still camera on the Camera2 pipeline of Camera2Base and passes each lifecycle step on to
 * a TuSdkStillCameraAdapter: preview start, capture start, picture bytes, camera switch and
 * release. Most overrides run the base work first and then tell the adapter. The release paths
 * reverse this, notifying or destroying the adapter before the base tears down. The adapter
 * decides filter switches, whether focus is allowed, bitmap post-processing and preview scale, and
 * it is given the frame rate from each capture request. This class owns the shutter sound, which
 * is loaded at construction and freed in onRelease.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaActionSound;
import android.os.Build;
import android.util.Range;
import android.widget.RelativeLayout;

import java.util.List;

import org.lasque.tusdk.core.utils.image.ImageOrientation;
import app.pipeline.Camera2Base;
import app.pipeline.CameraController.FocusCallback;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFacing;
import app.geometry.Size;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2StillCamera extends Camera2Base implements StillCameraApi
{
    /**
     * Created in the constructor and set to null in onRelease; playShutter checks for null, so a
     * shutter after release plays nothing.
     */
    private MediaActionSound shutterSound;
    private final TuSdkStillCameraAdapter<Camera2StillCamera> adapter;

    public Camera2StillCamera(Context ctx, CameraFacing facing, final RelativeLayout container)
    {
        super(ctx, facing);

        initSound();
        setupDefaults();

        // The adapter is assigned last, so it is null while super(...), initSound and
        // setupDefaults run; none of the overrides that use it may be reached before the
        // constructor returns.
        adapter = new TuSdkStillCameraAdapter<Camera2StillCamera>(ctx, container, this);
    }

    private void initSound()
    {
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    private void setupDefaults()
    {
        setOrientation(InterfaceOrientation.Portrait);
        // With orientation fixed, the landScape flag in getOrientation stays false even for a
        // front camera.
        setOrientationFixed(true);
    }

    @Override
    protected final void playShutter()
    {
        if (shutterSound == null) return;
        if (adapter.isCaptureSoundDisabled()) return;
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    @Override
    public void setZoomLevel(float zoomLevel)
    {
    }

    @Override
    protected void onPreviewStarted()
    {
        super.onPreviewStarted();
        adapter.onPreviewStarted();
    }

    @Override
    public void release()
    {
        // The adapter is told only when a device is open, and before super.release, while that
        // device still exists.
        if (getCameraDevice() != null) adapter.onCameraRelease();
        super.release();
    }

    @Override
    protected void updateRequest(CaptureRequest.Builder builder)
    {
        super.updateRequest(builder);
        if (builder == null) return;

        // Only the upper bound is passed on, so an AE range of [15, 30] reports 30; a request
        // without this key leaves the adapter's rate unchanged.
        Range<Integer> fpsRange = builder.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
        if (fpsRange != null) adapter.setFrameRate(fpsRange.getUpper());
    }

    /**
     * 设置滤镜效果
     *
     * @param code 滤镜编码
     */
    @Override
    public void applyFilter(String code)
    {
        // A null task means the adapter has nothing to run for this code; otherwise the returned
        // work goes through enqueue instead of being run here.
        Runnable task = adapter.switchFilter(code);
        if (task == null) return;
        enqueue(task);
    }

    @Override
    public void setFilters(List<CameraFilter> filters, Size cameraSize)
    {
        super.setFilters(filters, cameraSize);
        adapter.setFilters(filters, cameraSize);
    }

    @Override
    public void setFlashLevel(float level)
    {
    }

    @Override
    public void focusAndCapture(FocusCallback callback)
    {
        // When focus is unsupported or the adapter refuses it, the callback gets false at once and
        // neither focus nor capture starts.
        if (!isFocusSupported() || !adapter.canFocus())
        {
            if (callback != null) callback.onFocusResult(false, this);
            return;
        }

        super.focusAndCapture(callback);
    }

    @Override
    public void addStateListener(StillCameraApi.StillCameraListener listener)
    {
        adapter.setListener(listener);
    }

    @Override
    protected void onPictureReceived(byte[] data)
    {
        super.onPictureReceived(data);
        adapter.onPictureReceived(data);
    }

    // 相机动作部分

    @Override
    protected void onCaptureStarted()
    {
        super.onCaptureStarted();
        adapter.onCaptureStarted();
    }

    @Override
    public void switchCamera()
    {
        super.switchCamera();
        adapter.onCameraSwitched();
    }

    @Override
    public void takePicture()
    {
        super.takePicture();
        adapter.onTakePicture();
    }

    @Override
    public ImageOrientation getOrientation()
    {
        // True only for a front camera whose orientation is not fixed; setupDefaults fixes it, so
        // this is false unless setOrientationFixed(false) is called later.
        boolean landScape = isFrontFacing() && !isOrientationFixed();
        InterfaceOrientation orientation = adapter.getDeviceOrientation();
        // When the camera is open and not in landscape, or is previewing mirrored, the orientation
        // is rebuilt from the device orientation's viewDegree; otherwise the adapter's value is
        // used as is.
        if ((isOpened() && !landScape) || (isPreviewing() && isMirrored()))
        {
            orientation = InterfaceOrientation.getWithDegrees(adapter.getDeviceOrientation().viewDegree());
        }

        return computeOrientation(getFacing(), orientation, isMirrored(), landScape, isFlipped());
    }

    @Override
    protected Bitmap decodeBitmap(byte[] imageData)
    {
        Bitmap bitmap = super.decodeBitmap(imageData);
        // The base decodes the bytes, then the adapter receives both the raw data and the decoded
        // bitmap, and its result is what callers get.
        return adapter.processBitmap(imageData, bitmap);
    }

    @Override
    public float getPreviewScale()
    {
        return adapter.getPreviewScale();
    }

    @Override
    public void startPreview()
    {
        // With no open device this does nothing; otherwise starting the preview is left entirely
        // to the adapter, not the base.
        if (getCameraDevice() == null) return;
        adapter.startPreview();
    }

    @Override
    protected void onRelease()
    {
        // The adapter is destroyed before the sound is freed and before the base's own release
        // work.
        adapter.destroy();

        if (shutterSound != null)
        {
            shutterSound.release();
            shutterSound = null;
        }

        super.onRelease();
    }

    @Override
    public TuSdkStillCameraAdapter<?> getAdapter()
    {
        return adapter;
    }

    @Override
    public TuSdkStillCameraAdapter.CameraState getCameraState()
    {
        return adapter.getState();
    }
}
