/*
 * Callbacks a decoder sends as it runs: start, each decoded output buffer with its info, the video
 * metadata, loop restarts, and progress updates.
 */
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

    /** 播放到区间末尾，循环时从头再来 */
    void onPlaybackLoop();

    void onProgressUpdate(long timestampUs, float progress);
}
