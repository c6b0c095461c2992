package encoder;

import android.media.MediaCodec;

/**
 * Stand-in for the video SDK's encoder listener, common to audio and video.
 */
public interface EncoderListener
{
    void onEncoderUpdated(MediaCodec.BufferInfo bufferInfo);

    void onEncoderCompleted(Exception exception);
}
