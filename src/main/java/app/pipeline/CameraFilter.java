/*
 * Runs a legacy android.hardware.Camera as an output source. openCamera picks the first camera
 * with the current facing, computes the default image orientation and applies the stored frame
 * rate and zoom. startCameraPreview binds the camera to an offscreen SurfaceTexture and starts
 * preview. takePicture hands the JPEG from takeRawPicture to onPictureReceived through the
 * main-thread queue, and subclasses react through the empty onPreviewStarted, onCaptureStarted and
 * onPictureReceived hooks. Most calls return early while camera is null.
 */
package app.pipeline;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 相机输出源：android.hardware.Camera 的打开、预览、切换与对焦
 */
public abstract class CameraFilter extends OutputSource implements CameraController
{
    private final Context context;
    private CameraConfigs.CameraFacing facing;
    private Camera camera;
    private SurfaceTexture previewTexture;
    /**
     * Recomputed on each openCamera from the sensor angle and the display rotation.
     */
    protected ImageOrientation defaultOrientation = ImageOrientation.Up;
    private InterfaceOrientation interfaceOrientation = InterfaceOrientation.Portrait;
    private boolean previewing;
    private boolean paused;
    private boolean mirrored;
    /**
     * targetFps and zoomRatio are kept so applyParameters can apply them again after every open;
     * while they are 0 the camera's own setting stays.
     */
    private int targetFps;
    private float zoomRatio;
    private Size renderSize = new Size();
    /**
     * Receives focus results when focusAt is given no callback of its own.
     */
    private FocusCallback focusListener;

    public CameraFilter(Context context, CameraConfigs.CameraFacing facing)
    {
        this.context = context;
        // A null facing means the back camera.
        this.facing = facing == null ? CameraConfigs.CameraFacing.Back : facing;
    }

    public Camera getCamera()
    {
        return camera;
    }

    public Context getContext()
    {
        return context;
    }

    public CameraConfigs.CameraFacing getFacing()
    {
        return facing;
    }

    public boolean isFrontFacing()
    {
        return facing == CameraConfigs.CameraFacing.Front;
    }

    @Override
    public boolean isFrontCamera()
    {
        return isFrontFacing();
    }

    /**
     * Writes the index of the first camera facing this filter's way into id[0] and returns its
     * info; returns null and leaves id untouched when none matches.
     */
    private Camera.CameraInfo findCamera(int[] id)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = isFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted)
            {
                id[0] = i;
                return info;
            }
        }
        return null;
    }

    @Override
    public void openCamera()
    {
        // Opening twice does nothing, and with no camera of the wanted facing the filter stays
        // closed.
        if (camera != null) return;
        int[] id = new int[1];
        if (findCamera(id) == null) return;
        try
        {
            camera = Camera.open(id[0]);
            // The orientation is taken with flipping off and the current mirror flag.
            defaultOrientation = computeOrientation(context, facing, getDisplayRotation(), false, isMirrored());
            applyParameters(camera);
        }
        catch (RuntimeException e)
        {
            Logger.exception(e, "openCamera: %s", facing);
            camera = null;
        }
    }

    @Override
    public void closeCamera()
    {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public boolean isOpened()
    {
        return camera != null;
    }

    @Override
    public void startPreview()
    {
        startCameraPreview();
    }

    /** 相机自身的预览启动（拍照后 Android 停止预览，再次调用即重新开始），成功后 onPreviewStarted */
    public void startCameraPreview()
    {
        // Does nothing while closed.
        if (camera == null) return;
        try
        {
            // One offscreen texture is reused across preview restarts and released only in
            // onRelease.
            if (previewTexture == null) previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
            // previewing and onPreviewStarted follow only a successful start; an IOException from
            // binding the texture is logged and leaves the flag as it was.
            previewing = true;
            onPreviewStarted();
        }
        catch (IOException e)
        {
            Logger.exception(e, "startPreview");
        }
    }

    @Override
    public void stopPreview()
    {
        // Camera.stopPreview is called only when preview was started here, but the flag is cleared
        // in every case.
        if (camera != null && previewing) camera.stopPreview();
        previewing = false;
    }

    protected void onPreviewStarted()
    {
    }

    protected void onCaptureStarted()
    {
    }

    @Override
    public boolean isPreviewing()
    {
        return previewing;
    }

    @Override
    public boolean isRunning()
    {
        // Running needs an open camera, active preview and no pause.
        return isOpened() && isPreviewing() && !paused;
    }

    @Override
    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    @Override
    public void switchCamera()
    {
        // The facing flips even while closed, so the next openCamera uses the other side; an open
        // Back camera is closed, reopened as Front and its preview restarted.
        facing = isFrontFacing() ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
        if (!isOpened()) return;
        closeCamera();
        openCamera();
        startPreview();
    }

    @Override
    public void takePicture()
    {
        // Ignored while closed; onCaptureStarted runs before the request is sent.
        if (!isOpened()) return;
        onCaptureStarted();
        takeRawPicture(null, new Camera.PictureCallback()
        {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam)
            {
                // 经主线程队列送出：takePicture 返回之后才到达，与相机何时回调无关
                ThreadHelper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onPictureReceived(data);
                    }
                });
            }
        });
    }

    /** 向相机要一张 JPEG：shutter 在曝光时、jpeg 在数据到达时回调 */
    protected void takeRawPicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg)
    {
        // The raw callback is null, so only the compressed JPEG is delivered; the camera must be
        // open.
        camera.takePicture(shutter, null, jpeg);
    }

    /** 拍照得到的 JPEG 数据 */
    protected void onPictureReceived(byte[] data)
    {
    }

    @Override
    public void release()
    {
        // The camera is closed before the output source itself is released.
        closeCamera();
        super.release();
    }

    @Override
    protected void onRelease()
    {
        if (previewTexture != null) previewTexture.release();
        previewTexture = null;
    }

    /** 设置帧率与缩放 */
    protected void applyParameters(Camera camera)
    {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;
        // Frame rate is set only for a positive target.
        if (targetFps > 0) parameters.setPreviewFrameRate(targetFps);
        // Zoom is a fraction of the camera's maximum step: zoomRatio 0.5 with getMaxZoom 60 sets
        // zoom 30.
        if (zoomRatio > 0 && parameters.isZoomSupported())
            parameters.setZoom(Math.round(zoomRatio * parameters.getMaxZoom()));
        camera.setParameters(parameters);
    }

    /** 屏幕旋转角度 */
    public int getDisplayRotation()
    {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // ROTATION_0 falls to the default and gives 0 degrees.
        switch (manager.getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** 传感器方向与屏幕旋转合成的画面方向，前置摄像头镜像 */
    public ImageOrientation computeOrientation(Context context, CameraConfigs.CameraFacing facing, int displayRotation, boolean flipped, boolean mirrored)
    {
        int[] id = new int[1];
        Camera.CameraInfo info = findCamera(id);
        // With no matching camera the sensor angle counts as 0.
        int sensor = info == null ? 0 : info.orientation;
        boolean front = facing == CameraConfigs.CameraFacing.Front;
        // Front cameras add the display rotation and back cameras subtract it: back sensor 90 with
        // display 90 gives 0, front sensor 270 with display 90 gives 0.
        int degree = front ? (sensor + displayRotation) % 360 : (sensor - displayRotation + 360) % 360;
        // Flipping adds half a turn, so 90 becomes 270.
        if (flipped) degree = (degree + 180) % 360;
        // The mirror flag is front XOR mirrored: a front camera is mirrored unless mirrored is
        // set, a back camera only when it is set.
        return ImageOrientation.getValue(degree, front != mirrored);
    }

    public ImageOrientation computeOrientation(CameraConfigs.CameraFacing facing, InterfaceOrientation orientation, boolean mirrored, boolean landscape, boolean flipped)
    {
        // In landscape the given orientation's degree is used; otherwise the one stored by
        // setOrientation.
        int rotation = landscape ? orientation.getDegree() : interfaceOrientation.getDegree();
        return computeOrientation(context, facing, rotation, flipped, mirrored);
    }

    public void setOrientation(InterfaceOrientation orientation)
    {
        // A null orientation leaves the stored one in place.
        if (orientation != null) interfaceOrientation = orientation;
    }

    public boolean isRotationSupported()
    {
        // Rotation counts as supported only when the context is an Activity.
        return context instanceof android.app.Activity;
    }

    public boolean isMirrored()
    {
        return mirrored;
    }

    @Override
    public void setMirrored(boolean mirrored)
    {
        this.mirrored = mirrored;
    }

    /** 前置摄像头画面上下翻转 */
    public boolean isFlipped()
    {
        return isFrontFacing();
    }

    public void setFilters(List<org.lasque.tusdk.core.utils.hardware.CameraFilter> filters, Size size)
    {
        if (size != null) renderSize = size.copy();
    }

    @Override
    public Size getRenderSize()
    {
        return renderSize;
    }

    @Override
    public void setRenderSize(Size size)
    {
        if (size != null) renderSize = size;
    }

    @Override
    public void setFocusListener(FocusCallback listener)
    {
        focusListener = listener;
    }

    @Override
    public long getTimestamp()
    {
        // Gives 0 until a preview texture exists; otherwise the SurfaceTexture timestamp of its
        // latest frame, in nanoseconds.
        return previewTexture == null ? 0 : previewTexture.getTimestamp();
    }

    @Override
    public void setRecording(boolean recording)
    {
    }

    @Override
    public void setTargetFps(int fps)
    {
        // Stored first, so a closed camera picks the value up on its next open.
        targetFps = fps;
        applyParameters(camera);
    }

    @Override
    public void setZoomRatio(float zoomRatio)
    {
        this.zoomRatio = zoomRatio;
        applyParameters(camera);
    }

    @Override
    public void resetFocus()
    {
        if (camera != null) camera.cancelAutoFocus();
    }

    @Override
    public boolean isAutoFocusSupported()
    {
        if (camera == null) return false;
        // Asked from the camera's parameters on every call; true only when FOCUS_MODE_AUTO is
        // listed.
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    @Override
    public boolean isFlashSupported()
    {
        // Reads the device-wide feature flag, so the answer is the same for either facing and
        // whether or not a camera is open.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** 自动对焦，结果交给 callback，未给出时交给 setFocusListener 的监听器 */
    @Override
    public void focusAt(CameraConfigs.CameraAutoFocus cameraAutoFocus, PointF point, FocusCallback focusCallback)
    {
        // An explicit callback wins over the listener; both may be null.
        final FocusCallback callback = focusCallback != null ? focusCallback : focusListener;
        if (camera == null || !isAutoFocusSupported())
        {
            // Without an open camera or auto focus, false is reported at once instead of asking
            // the camera.
            if (callback != null) callback.onFocusResult(false, this);
            return;
        }
        camera.autoFocus(new Camera.AutoFocusCallback()
        {
            @Override
            public void onAutoFocus(boolean success, Camera cam)
            {
                // The filter itself is passed along with the result.
                if (callback != null) callback.onFocusResult(success, CameraFilter.this);
            }
        });
    }
}
