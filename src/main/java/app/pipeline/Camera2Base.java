/*
 * Drives a camera2 device behind the AbstractCameraController contract. openCamera asks
 * CameraManager for the first camera whose lens faces the wanted way. The device is stored only
 * when onOpened arrives on the main thread, so startCameraPreview does nothing until then.
 * startCameraPreview builds one capture session holding an offscreen preview surface and a JPEG
 * ImageReader surface, then starts a repeating preview request. takeRawPicture reuses that session
 * for a single still request whose image comes back through the reader, and isOpened and
 * isPreviewing read the cameraDevice and session fields.
 */
package app.pipeline;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

/**
 * camera2 相机：用 CameraManager 打开与关闭设备，以捕获会话预览，拍照经会话写入 JPEG 的 ImageReader，对焦沿用基类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class Camera2Base extends AbstractCameraController
{
    private android.hardware.camera2.CameraDevice cameraDevice;
    private SurfaceTexture previewTexture;
    private Surface previewSurface;
    private ImageReader stillReader;
    private CameraCaptureSession session;
    /**
     * Set by switchCamera when a device was open, and consumed once by onOpened to start preview
     * on the newly opened device.
     */
    private boolean previewOnOpen;

    public Camera2Base(Context context, CameraConfigs.CameraFacing facing)
    {
        super(context, facing);
    }

    public android.hardware.camera2.CameraDevice getCameraDevice()
    {
        return cameraDevice;
    }

    @Override
    public void openCamera()
    {
        // Returns early only once a device is stored; cameraDevice is assigned in onOpened, not
        // when the open request is sent.
        if (cameraDevice != null) return;
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        // A front-facing controller asks for the front lens and any other facing for the back
        // lens.
        int wanted = isFrontFacing() ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try
        {
            for (String id : manager.getCameraIdList())
            {
                Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // Cameras that report no lens facing are skipped along with those facing the other
                // way.
                if (lens == null || lens != wanted) continue;
                manager.openCamera(id, new android.hardware.camera2.CameraDevice.StateCallback()
                {
                    @Override
                    public void onOpened(android.hardware.camera2.CameraDevice device)
                    {
                        cameraDevice = device;
                        // 切换摄像头时设备异步打开，打开后再开始预览
                        if (previewOnOpen)
                        {
                            previewOnOpen = false;
                            startPreview();
                        }
                    }

                    @Override
                    public void onDisconnected(android.hardware.camera2.CameraDevice device)
                    {
                        // Closing and clearing the field makes isOpened false and lets a later
                        // openCamera request the device again; onError goes through this same path
                        // after logging.
                        device.close();
                        cameraDevice = null;
                    }

                    @Override
                    public void onError(android.hardware.camera2.CameraDevice device, int error)
                    {
                        Logger.error("camera2 error: %s", error);
                        onDisconnected(device);
                    }
                }, new Handler(Looper.getMainLooper()));
                // Only the first matching camera is requested; if none matches, the method ends
                // without opening anything or logging.
                return;
            }
        }
        catch (CameraAccessException | SecurityException e)
        {
            // An access failure or missing camera permission is only logged, and cameraDevice
            // stays null.
            Logger.exception(e, "openCamera: %s", getFacing());
        }
    }

    /** 预览：会话含预览纹理与拍照 ImageReader 的 Surface，配置完成后向预览发出重复请求并回调 onPreviewStarted */
    @Override
    public void startCameraPreview()
    {
        // Returns silently until onOpened has stored the device.
        if (cameraDevice == null) return;
        // The preview surface, its texture and the JPEG reader are made together once and reused
        // by later sessions until onRelease; the reader takes the preview size and holds one image
        // at a time.
        if (previewSurface == null)
        {
            previewTexture = new SurfaceTexture(0);
            previewSurface = new Surface(previewTexture);
            stillReader = ImageReader.newInstance(getPreviewSize().width, getPreviewSize().height, ImageFormat.JPEG, 1);
        }
        try
        {
            // Both surfaces go into the session because camera2 requests may only target surfaces
            // configured in it; takeRawPicture relies on the reader surface being here.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, stillReader.getSurface()), new CameraCaptureSession.StateCallback()
            {
                @Override
                public void onConfigured(CameraCaptureSession configured)
                {
                    try
                    {
                        CaptureRequest.Builder builder = configured.getDevice().createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(previewSurface);
                        // Preview and still requests pass through the same updateRequest hook, so
                        // settings a subclass adds apply to both.
                        updateRequest(builder);
                        configured.setRepeatingRequest(builder.build(), null, null);
                        // The session is stored only after the repeating request is accepted, so
                        // isPreviewing turns true just before onPreviewStarted runs.
                        session = configured;
                        onPreviewStarted();
                    }
                    catch (CameraAccessException e)
                    {
                        Logger.exception(e, "camera2 preview");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed)
                {
                    // A failed configuration is only logged: session is not set and
                    // onPreviewStarted is not called.
                    Logger.error("camera2 preview session failed");
                }
            }, new Handler(Looper.getMainLooper()));
        }
        catch (CameraAccessException e)
        {
            Logger.exception(e, "camera2 preview");
        }
    }

    @Override
    public void stopPreview()
    {
        // Closing the session ends the repeating request but leaves the device open.
        if (session != null) session.close();
        session = null;
    }

    @Override
    public boolean isPreviewing()
    {
        return session != null;
    }

    @Override
    public void closeCamera()
    {
        if (cameraDevice == null) return;
        stopPreview();
        cameraDevice.close();
        cameraDevice = null;
    }

    @Override
    public boolean isOpened()
    {
        return cameraDevice != null;
    }

    @Override
    protected void onRelease()
    {
        // The three objects are created together in startCameraPreview, so a non-null preview
        // surface means all three exist.
        if (previewSurface != null)
        {
            previewSurface.release();
            previewTexture.release();
            stillReader.close();
        }
        previewSurface = null;
        previewTexture = null;
        stillReader = null;
        super.onRelease();
    }

    @Override
    public void switchCamera()
    {
        // Remembers whether a device was open before the switch, since the new device opens
        // asynchronously and onOpened must then start preview itself.
        previewOnOpen = isOpened();
        super.switchCamera();
    }

    /** 拍照：预览会话向 ImageReader 发出单次静态请求，图像到达后其 JPEG 字节交给 jpeg 回调 */
    @Override
    protected void takeRawPicture(Camera.ShutterCallback shutter, final Camera.PictureCallback jpeg)
    {
        playShutter();
        // Each call replaces the reader's listener, so an arriving image goes to the jpeg callback
        // of the latest capture.
        stillReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener()
        {
            @Override
            public void onImageAvailable(ImageReader reader)
            {
                Image image = reader.acquireNextImage();
                // A JPEG image has a single plane; its bytes are copied out before close, after
                // which the buffer must not be read.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                image.close();
                // There is no legacy Camera object here, so the callback receives null for it.
                jpeg.onPictureTaken(data, null);
            }
        }, new Handler(Looper.getMainLooper()));
        try
        {
            // Needs the session from startCameraPreview, so preview must be running before a
            // picture is taken.
            CaptureRequest.Builder builder = session.getDevice().createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(stillReader.getSurface());
            updateRequest(builder);
            // No capture callback is passed; the result arrives only through the reader listener
            // set above.
            session.capture(builder.build(), null, null);
        }
        catch (CameraAccessException e)
        {
            // Access failures reach the caller as an unchecked exception instead of being logged.
            throw new IllegalStateException(e);
        }
    }

    /** 拍照音效，camera2 不自带 */
    protected void playShutter()
    {
    }

    /** 构建拍照或预览请求时调用 */
    protected void updateRequest(CaptureRequest.Builder builder)
    {
    }
}
