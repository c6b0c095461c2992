/*
 * Keeps the shared timing, per-input flags and progress for a transcode of several inputs, and is
 * handed to each decoder and encoder through the sync interfaces it implements. advanceInput moves
 * to the next input only after the current one's audio and video sides are both marked done. When
 * it does, it adds the finished input's duration plus the averaged frame gap to offsetUs.
 * writeAudioBuffer and writeVideoBuffer shift every sample timestamp by offsetUs, so all inputs
 * form one continuous timeline. Written video timestamps are held in a pending list until
 * onVideoEncodeUpdated removes them.
 */
package app.transcode.sync;

import android.media.MediaCodec;

import codec.CodecFrameSource;
import codec.CodecSample;

import codecutil.BufferInfoLog;
import codecutil.CodecSyncHelper;

import output.MediaSink;
import output.MediaWriter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.ThreadHelper;

/**
 * 转码转换状态
 */
public class TranscodeSync implements SyncStateListener, SyncEncodeListener, SyncVideoDecodeListener, SyncVideoEncodeListener
{
    private static final String TAG = "TuSdkMediaTrascodecSync";

    /**
     * 开始时间
     */
    private long startNanos = System.nanoTime();
    /**
     * Set only by updateElapsed.
     */
    private long elapsedNanos;
    private boolean stopped = false;

    /**
     * Video timestamps written but not yet reported by the encoder; every change to it is made
     * under lock.
     */
    private final List<Long> pendingTimestamps = new ArrayList<Long>();
    private Object lock = new Object();

    /**
     * Index of the input being processed. It is -1 before the first advanceInput, which lets that
     * first call skip the done checks.
     */
    private int inputIndex = -1;
    private int inputCount = 0;

    //编码状态
    private boolean videoEncodeDone = false;
    private boolean audioEncodeDone = false;
    private boolean videoFrameReady = false;
    private boolean audioDecodeDone = false;
    private boolean encodeEof = false;
    /**
     * Reset per input, so a gap before each input's first audio sample is filled.
     */
    private boolean firstAudioSample = false;

    /**
     * Duration of the current input, set by applyVideoTrackInfo.
     */
    private long inputDurationUs = 0L;
    /**
     * Start of the current input on the output timeline.
     */
    private long offsetUs = 0L;
    /**
     * Running average of the gap between written video frames, reset to 0 for each input.
     */
    private long frameDurationUs = 0L;
    /**
     * Last written video timestamp with the offset already added.
     */
    private long videoPtsUs = 0L;

    private long prevVideoPtsUs = 0L;
    private long prevAudioPtsUs = 0L;
    private long audioPtsUs;

    /**
     * 音频编码器
     */
    private MediaSink audioSink;

    private org.lasque.tusdk.core.media.codec.video.VideoInfo videoEncoder;

    private MediaWriter audioWriter;
    @Override
    public void stop()
    {
        this.stopped = true;
    }

    public void setInputCount(int inputCount)
    {
        this.inputCount = inputCount;
    }

    /**
     * 添加待编码的时间戳
     */
    public void addPendingTimestamp(long ts)
    {
        synchronized (lock)
        {
            pendingTimestamps.add(ts);
        }
    }

    @Override
    public void onAudioDecodeUpdated(MediaCodec.BufferInfo info)
    {

        BufferInfoLog.log(String.format("%s syncAudioDecodecUpdated", TAG), info);
    }

    @Override
    public void onAudioSampleWritten(CodecSample src, int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        CodecSyncHelper.syncOutput(src, trackIndex, buffer, info);
    }

    public void setAudioWriter(MediaWriter audioWriter){
        this.audioWriter = audioWriter;
    }

    @Override
    public void setAudioSink(MediaSink sink)
    {

    }

    @Override
    public void writeAudioBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, MediaSink sink)
    {
        // Nothing is written until MediaTranscoder has supplied the audio track writer.
        if (audioWriter == null || info == null) return;

        //若数据大小小于1不处理
        if (info.size < 1) return;

        //记录上一次的音频样本
        prevAudioPtsUs =  audioPtsUs;

        //更新当前的写入的偏移时间戳
        info.presentationTimeUs += offsetUs;

        audioPtsUs = info.presentationTimeUs;

        //处理第一帧的样本
        if (!firstAudioSample)
        {
            firstAudioSample = true;

            // For example, with offsetUs 5,000,000 and a first sample decoded at 40,000, the
            // sample's timestamp becomes 5,040,000, and the span from 5,000,000 to 5,040,000 is
            // filled.
            if (info.presentationTimeUs > offsetUs)
            {
                audioWriter.fillGap(offsetUs, info.presentationTimeUs);
            }
        }

        //写入编码数据, 未写入时重试
        while (!ThreadHelper.isInterrupted())
        {
            // Retries while writeBuffer returns 0 and stops when it returns any other value or the
            // thread is interrupted.
            if ((audioWriter.writeBuffer(buffer, info, sink) != 0))
                break;
        }
    }

    @Override
    public void writeVideoBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info, org.lasque.tusdk.core.media.codec.video.VideoInfo encoder)
    {
        if (info == null)
            return;

        //若数据大小小于1不处理
        if (info.size < 1) return;

        //1.等待待编码的时间戳全部出队
        while (!ThreadHelper.isInterrupted() && (pendingTimestamps.size() > 0))
        {
        }

        //2.更新当前写入视频的样本时间戳
        prevVideoPtsUs = videoPtsUs;
        info.presentationTimeUs += this.offsetUs;
        videoPtsUs = info.presentationTimeUs;
        // Recorded as pending until onVideoEncodeUpdated reports the same timestamp.
        this.addPendingTimestamp(videoPtsUs);


        //3.更新帧间的时间差[计算差值合并求平均]
        if (frameDurationUs < 1L)
        {
            // After a reset, the first gap is taken as is and later gaps are averaged with it. For
            // example, gaps of 33,333 then 40,000 give (40,000 + 33,333) / 2 = 36,666.
            frameDurationUs = videoPtsUs - prevVideoPtsUs;
        }else {
            frameDurationUs = ((videoPtsUs - prevVideoPtsUs) + frameDurationUs) / (2L);
        }

    }

    @Override
    public void applyVideoTrackInfo(org.lasque.tusdk.core.media.codec.video.VideoInfo videoTrackInfo)
    {
        if (videoTrackInfo == null)
            return;
        this.inputDurationUs = videoTrackInfo.durationUs;

    }

    @Override
    public void setEncodeEof(boolean eof)
    {
        this.encodeEof = eof;
    }

    @Override
    public boolean isAudioCodecCompatible(CodecFrameSource src, MediaCodec encoder) {
        return CodecSyncHelper.syncInput(src, encoder);
    }

    @Override
    public void markAudioDone()
    {
        this.audioDecodeDone = true;
    }

    public void removePendingTimestamp(long ts)
    {
        synchronized (lock)
        {
            // Long.valueOf makes this remove(Object), which removes by value rather than by index.
            pendingTimestamps.remove(Long.valueOf(ts));
        }
    }

    @Override
    public void onAudioEncodeUpdated(MediaCodec.BufferInfo info) {
        BufferInfoLog.log("syncAudioEncodecUpdated", info);
    }

    @Override
    public void onVideoSampleWritten(CodecSample src, int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        CodecSyncHelper.syncOutput(src, trackIndex, buffer, info);
    }

    @Override
    public void setAudioEncodeSink(MediaSink sink)
    {
        this.audioSink = sink;
    }

    @Override
    public void setVideoEncoder(org.lasque.tusdk.core.media.codec.video.VideoInfo encoder)
    {
        this.videoEncoder = encoder;
    }

    @Override
    public boolean isVideoCodecCompatible(CodecFrameSource src, MediaCodec encoder)
    {
        return CodecSyncHelper.syncInput(src, encoder);
    }

    @Override
    public void onVideoDecodeUpdated(MediaCodec.BufferInfo info)
    {
        BufferInfoLog.log(String.format("%s syncVideoDecodecUpdated", TAG), info);
    }

    @Override
    public boolean isAudioDone() {
        return audioDecodeDone;
    }

    @Override
    public void onVideoEncodeUpdated(MediaCodec.BufferInfo info) {
        if (info == null) return;

        //移除当前完成的时间戳
        this.removePendingTimestamp(info.presentationTimeUs);

        BufferInfoLog.log("syncVideoEncodecUpdated", info);
    }

    @Override
    public boolean isEncodeEof() {
        return this.encodeEof;
    }

    @Override
    public void onAudioEncodeCompleted()
    {
        Logger.debug("%s syncAudioEncodecCompleted", TAG);
        this.audioEncodeDone = true;
    }

    /**
     * 更新持续时间
     */
    public void updateElapsed()
    {
        this.elapsedNanos = System.nanoTime() - startNanos;
    }

    /**
     * 微秒获取持续时间
     */
    public long getElapsedMicros()
    {
        return this.elapsedNanos / 1000L;
    }

    /**
     * 总的数据持续时间
     */
    public long getTotalDurationUs()
    {
        // For example, offsetUs 10,000,000 plus inputDurationUs 5,000,000 gives 15,000,000 µs.
        return this.offsetUs + this.inputDurationUs;
    }

    public long getOffsetUs()
    {
        return this.offsetUs;
    }

    /**
     * 获取当前写入数据的时间戳
     */
    public long getVideoTimeNs()
    {
        return videoPtsUs * 1000L;
    }

    /**
     * 清除待执行的时间戳
     */
    public void clearPendingTimestamps()
    {
        synchronized (lock)
        {
            pendingTimestamps.clear();
        }
    }

    /**
     * 获取待处理的视频数
     */
    public int getInputCount()
    {
        return inputCount;
    }


    /**
     * 获取当前是否是最后一项
     */
    public boolean isLastInput()
    {
        // With 3 inputs, index -1 gives false and index 2 gives true; with 0 inputs, it is already
        // true at -1.
        return (inputIndex + 1) >= inputCount;
    }

    /**
     * 获取当前处理的索引
     */
    public int getInputIndex()
    {
        return inputIndex;
    }

    /**
     * 是否编码完成
     */
    public boolean isFinished()
    {
        // Both encoders must have reported completion.
        return videoEncodeDone && audioEncodeDone;
    }

    /**
     * 获取进度
     */
    public float getProgress()
    {
        float progress = 0;

        //已处理时长 / 当前输入总时长
        if (inputDurationUs > 0L) {
            // For example, with index 1 of 2 inputs, offset 10,000,000, video timestamp 12,500,000
            // and duration 5,000,000, this gives (1 + 0.5) / 2 = 0.75.
            progress = inputIndex + (float)(videoPtsUs - offsetUs) / inputDurationUs;

            //计算总的进度
            progress = progress / inputCount;

            //下限保护
            progress = Math.max(progress, 0f);

            //上限保护
            progress = Math.min(progress, 1f);

        }

        return progress;
    }


    /**
     * 切换到下一项进行处理
     */
    public boolean advanceInput(){

        if (inputIndex > -1)
        {
            // 如果音频解码没有结束, 则不处理
            if (!audioDecodeDone) {
                return false;
            }

            if (!videoFrameReady) {
                return false;
            }
        }


        // 若已是最后一项, 则不处理
        if (isLastInput()) {

            // Returns false and leaves every field unchanged, so after the last input no new
            // decoding starts.
            return false;
        }

        inputIndex++;

        // 重置状态
        videoFrameReady = false;
        audioDecodeDone = false;
        encodeEof = false;
        firstAudioSample = false;

        // 更新时间戳的偏移量
        offsetUs += inputDurationUs + frameDurationUs;

        // 重置帧间时间差
        frameDurationUs = 0L;

        // 清空时间戳队列
        this.clearPendingTimestamps();

        return true;
    }

    @Override
    public void markVideoFrameReady()
    {
        videoFrameReady = true;
    }

    @Override
    public boolean isVideoFrameReady()
    {
        return videoFrameReady;
    }

    @Override
    public void onVideoEncodeCompleted() {
        Logger.debug("%s syncVideoEncodecCompleted", TAG);
        this.videoEncodeDone = true;
    }

}
