package encoder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the video SDK's video encoder listener: also drives drawing on the encoder surface.
 */
public interface VideoEncoderListener extends EncoderListener
{
    void onEncoderDrawFrame(long presentationTimeUs, boolean endOfStream);

    void onSurfaceCreated(GL10 gl, EGLConfig config);
}
