package app.transcode.sync;

import android.media.MediaCodec;

import codec.CodecFrameSource;
import codec.CodecStage;

import java.nio.ByteBuffer;

/**
 * 视频解码同步接口
 */
public interface SyncVideoDecodeListener extends CodecStage
{
    /**
     * 写入视频编码数据
     */
    void writeVideoBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, org.lasque.tusdk.core.media.codec.video.VideoInfo encoder);

    /**
     * 应用视频
     */
    void applyVideoTrackInfo(org.lasque.tusdk.core.media.codec.video.VideoInfo videoTrackInfo);

    /**
     * 是否兼容
     */
    boolean isVideoCodecCompatible(CodecFrameSource src, MediaCodec codec);

    /**
     * 视频解码更新
     */
    void onVideoDecodeUpdated(MediaCodec.BufferInfo info);

    /**
     * 标记视频准备完毕
     */
    void markVideoFrameReady();

    /**
     * 视频是否准备完毕
     */
    boolean isVideoFrameReady();
}
