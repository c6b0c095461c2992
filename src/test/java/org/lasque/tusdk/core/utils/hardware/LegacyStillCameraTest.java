package org.lasque.tusdk.core.utils.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.obdavio.videer.TestBackend;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyStillCameraTest
{
    @Test
    public void thePreviewStartsThroughTheAdapterAndCapturesComeBack()
    {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Context context = RuntimeEnvironment.getApplication();
        LegacyStillCamera camera = new LegacyStillCamera(context, CameraConfigs.CameraFacing.Back, new RelativeLayout(context));
        camera.openCamera();

        camera.startPreview();
        assertTrue(camera.isPreviewing());
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateStarted, camera.getCameraState());

        final AtomicReference<Bitmap> photo = new AtomicReference<Bitmap>();
        camera.capturePhoto(null, photo::set);
        TestBackend.await(() -> photo.get() != null);

        camera.takePicture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateCaptured, camera.getCameraState());
        assertTrue(camera.isPreviewing());
    }
}
