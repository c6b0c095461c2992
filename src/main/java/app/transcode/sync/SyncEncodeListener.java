package app.transcode.sync;

import android.media.MediaCodec;

import codec.CodecSample;
import codec.CodecStage;

import output.MediaSink;

import java.nio.ByteBuffer;

/**
 * 转码同步
 *
 */
public interface SyncEncodeListener extends CodecStage
{
    /**
     * 音频编码已写入
     */
    void onAudioSampleWritten(CodecSample src, int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info);

    /**
     * 音频编码更新
     */
    void onAudioEncodeUpdated(MediaCodec.BufferInfo info);

    /**
     * 设置音频编码器
     */
    void setAudioEncodeSink(MediaSink sink);

    /**
     * 音频编码完成
     */
    void onAudioEncodeCompleted();
}
