/*
 * Checks the Camera2 still camera against Robolectric's shadow CameraManager, which holds back
 * camera "0" and front camera "1". Opening the camera and starting the preview must reach
 * StateStarted, switchCamera must reopen on the other facing, and a capture asked while another is
 * pending must be answered null. The main looper is idled after each call so that callbacks posted
 * to it run before the state is read.
 */
package org.lasque.tusdk.core.utils.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Camera2StillCameraTest
{
    /**
     * LENS_FACING is the only key set, so the camera has to choose a device from the facing alone.
     */
    private static void addCamera(CameraManager manager, String id, int facing)
    {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(manager).addCamera(id, characteristics);
    }

    @Test
    public void thePreviewRunsThroughTheSessionASwitchReopensTheOtherFacingAndACaptureIsSent()
    {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        addCamera(manager, "0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(manager, "1", CameraCharacteristics.LENS_FACING_FRONT);
        Camera2StillCamera camera = new Camera2StillCamera(context, CameraConfigs.CameraFacing.Back, new RelativeLayout(context));
        camera.openCamera();
        shadowOf(Looper.getMainLooper()).idle();
        camera.startPreview();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateStarted, camera.getCameraState());
        assertTrue(camera.isRunning());

        // After switchCamera the open device must be "1", the front one, with the preview running
        // again in StateStarted.
        camera.switchCamera();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", camera.getCameraDevice().getId());
        assertTrue(camera.isRunning());
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateStarted, camera.getCameraState());

        // Robolectric's session takes the still request and never answers it, so the picture stops
        // here: the camera waits for it instead of answering null at once. A second picture asked
        // right after finds the camera busy and is answered null, leaving the first under way.
        List<Bitmap> photos = new ArrayList<Bitmap>();
        // Both requests come before any idle, so the second one arrives while the first is still
        // pending.
        camera.capturePhoto(null, photos::add);
        camera.capturePhoto(null, photos::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isCapturing());
        // One null comes from the second request and nothing from the first, which is still under
        // way.
        assertEquals(Collections.singletonList((Bitmap) null), photos);
    }
}
