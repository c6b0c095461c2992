/*
 * Checks the legacy android.hardware.Camera still camera on Robolectric's shadow camera. The cases
 * cover starting the preview and capturing, applying a flash mode chosen while the camera was
 * closed once it reopens, and keeping a second autofocus alive past the first one's timeout.
 * openBackCamera registers one back-facing camera at index 0 and opens it, so every case starts
 * with an open camera.
 */
package org.lasque.tusdk.core.utils.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.obdavio.videer.TestBackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyStillCameraTest
{
    private static LegacyStillCamera openBackCamera()
    {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera info is registered before the camera object is built, so openCamera finds a
        // back-facing camera at index 0.
        ShadowCamera.addCameraInfo(0, back);
        Context context = RuntimeEnvironment.getApplication();
        LegacyStillCamera camera = new LegacyStillCamera(context, CameraConfigs.CameraFacing.Back, new RelativeLayout(context));
        camera.openCamera();
        return camera;
    }

    @Test
    public void thePreviewStartsThroughTheAdapterAndCapturesComeBack()
    {
        LegacyStillCamera camera = openBackCamera();

        camera.startPreview();
        assertTrue(camera.isPreviewing());
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateStarted, camera.getCameraState());

        final AtomicReference<Bitmap> photo = new AtomicReference<Bitmap>();
        camera.capturePhoto(null, photo::set);
        // The photo arrives asynchronously, so TestBackend.await waits until the reference is set.
        TestBackend.await(() -> photo.get() != null);

        // After the looper runs, takePicture leaves the state at StateCaptured with the preview
        // still on.
        camera.takePicture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateCaptured, camera.getCameraState());
        assertTrue(camera.isPreviewing());
    }

    @Test
    public void aFlashModeSetWhileClosedIsAppliedWhenTheCameraOpens()
    {
        LegacyStillCamera camera = openBackCamera();
        // Supported modes go on the open camera's parameters, so torch is available when
        // setFlashMode is called after closeCamera.
        shadowOf(camera.getCamera().getParameters()).setSupportedFlashModes("off", "torch");
        camera.closeCamera();

        // Set while closed; getFlashMode after reopening shows it was applied.
        camera.setFlashMode(CameraConfigs.CameraFlash.Torch);
        camera.openCamera();
        assertEquals(CameraConfigs.CameraFlash.Torch, camera.getFlashMode());
    }

    @Test
    public void aSecondFocusIsNotEndedByTheFirstOnesTimeout()
    {
        // The autofocus feature and the "auto" focus mode give the camera an autofocus to request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        LegacyStillCamera camera = openBackCamera();
        shadowOf(camera.getCamera().getParameters()).setSupportedFocusModes("auto");
        camera.startPreview();

        camera.focusAndCapture((success, c) -> { });
        // 1000 ms into the first focus, which never gets an answer.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        final List<Boolean> second = new ArrayList<Boolean>();
        camera.focusAndCapture((success, c) -> second.add(success));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the first one's 1500 ms
        // At 1000 + 600 = 1600 ms the first focus's 1500 ms timeout has passed, yet the second
        // focus must still be requested.
        assertTrue("the second focus still runs", shadowOf(camera.getCamera()).hasRequestedAutoFocus());

        // Answering the autofocus now must reach only the second callback, once, with true.
        shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        assertEquals(Collections.singletonList(true), second);
    }
}
