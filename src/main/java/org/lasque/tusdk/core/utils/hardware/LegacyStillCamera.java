/*
 * Runs a still camera on the android.hardware.Camera path of AbstractCameraController and passes
 * each lifecycle step on to a TuSdkStillCameraAdapter. Most overrides run the base work first and
 * then the adapter; on release the adapter is notified or destroyed before the base. The adapter
 * decides filter switches, whether focus is allowed, bitmap post-processing and preview scale, and
 * it receives the frame rate read back after parameters are applied. The shutter sound is governed
 * by whether a shutter callback is handed to the base.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import java.util.List;

import org.lasque.tusdk.core.utils.image.ImageOrientation;
import app.pipeline.AbstractCameraController;
import app.pipeline.CameraController.FocusCallback;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFacing;
import app.geometry.Size;

public class LegacyStillCamera extends AbstractCameraController implements StillCameraApi
{
    private final TuSdkStillCameraAdapter<LegacyStillCamera> adapter;

    public LegacyStillCamera(Context ctx, CameraFacing facing, final RelativeLayout container)
    {
        super(ctx, facing);
        setupDefaults();

        // Assigned last, so the adapter is null during super(...) and setupDefaults; the overrides
        // that use it must not run before construction ends.
        adapter = new TuSdkStillCameraAdapter<LegacyStillCamera>(ctx, container, this);
    }

    private void setupDefaults()
    {
        setOrientation(InterfaceOrientation.Portrait);
        setOrientationFixed(true);
    }

    @Override
    protected Camera.ShutterCallback getShutterCallback()
    {
        // Returning null gives the base no shutter callback when the adapter has capture sound
        // disabled.
        if (adapter.isCaptureSoundDisabled()) return null;

        return shutterCallback;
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
        // The adapter is notified only while a Camera is open, and before super.release runs.
        if (getCamera() != null) adapter.onCameraRelease();
        super.release();
    }

    @Override
    protected void applyParameters(Camera cam)
    {
        // Parameters are read back after super.applyParameters, so the frame rate passed to the
        // adapter is the one the base has just applied.
        if (cam == null) return;
        super.applyParameters(cam);

        Camera.Parameters params = cam.getParameters();
        if (params == null) return;

        // 同步帧速率
        int[] fpsRange = new int[2];
        params.getPreviewFpsRange(fpsRange);
        // getPreviewFpsRange reports frames per second times 1000, so {15000, 30000} becomes
        // max(15, 30) = 30; integer division drops fractions, so 29970 gives 29.
        adapter.setFrameRate(Math.max(fpsRange[0] / 1000, fpsRange[1] / 1000));
    }

    /**
     * 设置滤镜效果
     *
     * @param code 滤镜编码
     */
    @Override
    public void applyFilter(String code)
    {
        Runnable task = adapter.switchFilter(code);
        if (task == null) return;
        enqueue(task);
    }

    @Override
    public void setFilters(final List<CameraFilter> filters, Size cameraSize)
    {
        super.setFilters(filters, cameraSize);
        adapter.setFilters(filters, cameraSize);
    }

    @Override
    public void focusAndCapture(final FocusCallback callback)
    {
        // This also fails when no Camera is open; in each failing case the callback gets false and
        // no focus starts.
        if (getCamera() == null || !isFocusSupported() || !adapter.canFocus())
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
        // True only for a front camera with orientation not fixed, which the defaults prevent
        // until setOrientationFixed(false) is called.
        boolean landScape = isFrontFacing() && !isOrientationFixed();
        InterfaceOrientation orientation = adapter.getDeviceOrientation();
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
        return adapter.processBitmap(imageData, bitmap);
    }

    @Override
    public TuSdkStillCameraAdapter.CameraState getCameraState()
    {
        return adapter.getState();
    }

    @Override
    public float getPreviewScale()
    {
        return adapter.getPreviewScale();
    }

    @Override
    public void startPreview()
    {
        // Does nothing without an open Camera; otherwise starting the preview is handed to the
        // adapter alone.
        if (getCamera() == null) return;
        adapter.startPreview();
    }

    @Override
    protected void onRelease()
    {
        adapter.destroy();
        super.onRelease();
    }

    /**
     * Its body does nothing; it only gives getShutterCallback a non-null value to return when
     * capture sound is allowed.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {
        @Override
        public void onShutter()
        {
        }
    };

    @Override
    public TuSdkStillCameraAdapter<?> getAdapter()
    {
        return adapter;
    }
}
