package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's still camera adapter: keeps the camera state, reports changes to
 * the listener, starts the camera's own preview and answers the camera's questions about sound,
 * focus and orientation.
 */
public class TuSdkStillCameraAdapter<T extends app.pipeline.CameraFilter & StillCameraApi>
{
    public enum CameraState
    {
        StateUnknown, StateStarting, StateStarted, StateCapturing, StateCaptured, StateReleased
    }

    private final Context context;
    private final RelativeLayout container;
    private final T camera;
    private CameraState state = CameraState.StateUnknown;
    private StillCameraApi.StillCameraListener listener;
    private String filterCode;

    public TuSdkStillCameraAdapter(Context context, RelativeLayout container, T camera)
    {
        this.context = context;
        this.container = container;
        this.camera = camera;
    }

    private void setState(CameraState state)
    {
        if (this.state == state) return;
        this.state = state;
        if (listener != null) listener.onStateChanged(camera, state);
    }

    public CameraState getState()
    {
        return state;
    }

    public void setListener(StillCameraApi.StillCameraListener listener)
    {
        this.listener = listener;
    }

    /** no shutter sound while the ringer is silent or vibrating */
    public boolean isCaptureSoundDisabled()
    {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** the camera's own preview start follows; it reports onPreviewStarted */
    public void startPreview()
    {
        setState(CameraState.StateStarting);
        camera.startCameraPreview();
    }

    public void onPreviewStarted()
    {
        setState(CameraState.StateStarted);
    }

    public void onCameraSwitched()
    {
        setState(CameraState.StateStarting);
    }

    public void onTakePicture()
    {
        setState(CameraState.StateCapturing);
    }

    public void onCaptureStarted()
    {
        setState(CameraState.StateCapturing);
    }

    public void onPictureReceived(byte[] data)
    {
        setState(CameraState.StateCaptured);
    }

    public void onCameraRelease()
    {
        setState(CameraState.StateReleased);
    }

    /** focus only while the preview runs */
    public boolean canFocus()
    {
        return camera.isPreviewing();
    }

    public void setFrameRate(int frameRate)
    {
    }

    /** a task that switches to the code, or null when it is already the current one */
    public Runnable switchFilter(final String code)
    {
        if (code == null || code.equals(filterCode)) return null;
        return new Runnable()
        {
            @Override
            public void run()
            {
                filterCode = code;
            }
        };
    }

    public void setFilters(List<CameraFilter> filters, Size size)
    {
    }

    public InterfaceOrientation getDeviceOrientation()
    {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return InterfaceOrientation.getWithDegrees(manager.getDefaultDisplay().getRotation() * 90);
    }

    public Bitmap processBitmap(byte[] data, Bitmap bitmap)
    {
        return bitmap;
    }

    /** width/height of the preview container, 0 before layout */
    public float getPreviewScale()
    {
        if (container == null || container.getHeight() == 0) return 0f;
        return container.getWidth() / (float) container.getHeight();
    }

    public void destroy()
    {
        setState(CameraState.StateReleased);
        listener = null;
    }
}
