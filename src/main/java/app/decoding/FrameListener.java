package app.decoding;

import android.media.MediaCodec;

import org.lasque.tusdk.core.decoder.VideoMetadata;

/**
 * 解码帧回调
 */
public interface FrameListener
{
    void onDecodeStarted();

    void onDecodeFinished(int outputFrameBufferIndex, MediaCodec.BufferInfo info);

    void onVideoInfoReady(VideoMetadata videoInfo);
}
