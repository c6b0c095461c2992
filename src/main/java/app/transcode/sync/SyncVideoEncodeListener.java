package app.transcode.sync;

import android.media.MediaCodec;

import codec.CodecSample;
import codec.CodecStage;

import java.nio.ByteBuffer;

/**
 * 视频编码同步器
 *
 */
public interface SyncVideoEncodeListener extends CodecStage
{
    /**
     *
     * 视频样本编码完毕
     */
    void onVideoSampleWritten(CodecSample src, int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info);

    /**
     * 设置视频编码器
     */
    void setVideoEncoder(org.lasque.tusdk.core.media.codec.video.VideoInfo encoder);

    /**
     * 视频编码更新
     */
    void onVideoEncodeUpdated(MediaCodec.BufferInfo info);

    /**
     * 视频编码完成
     */
    void onVideoEncodeCompleted();

}
