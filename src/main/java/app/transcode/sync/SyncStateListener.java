package app.transcode.sync;

import android.media.MediaCodec;

import codec.CodecFrameSource;
import codec.CodecStage;

import output.MediaSink;

import java.nio.ByteBuffer;

/**
 * 转码状态同步接口
 */
public interface SyncStateListener extends CodecStage
{

    /**
     * 音频解码更新
     */
    void onAudioDecodeUpdated(MediaCodec.BufferInfo info);

    /**
     * 设置音频编码接收调用接口
     */
    void setAudioSink(MediaSink sink);

    /**
     * 写音频数据
     */
    void writeAudioBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, MediaSink sink);

    /**
     * 设置编码器是否结束
     */
    void setEncodeEof(boolean flag);

    /**
     * 音频解码同步
     */
    boolean isAudioCodecCompatible(CodecFrameSource track, MediaCodec encoder);

    /**
     * 标记音频完成事件
     */
    void markAudioDone();

    /**
     * 音频是否完成
     */
    boolean isAudioDone();

    /**
     * 编码器是否结束
     */
    boolean isEncodeEof();
}
