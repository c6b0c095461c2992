/*
 * Transcodes one or more input files in sequence into a single output file. Each input is decoded
 * by a video decoder and an optional audio decoder, and video frames go through a GL renderer and
 * optional filter into the video encoder. Both encoders feed a muxer that writes to a temporary
 * file. One shared TranscodeSync carries the input index, time offsets, done flags and progress
 * among all decoders, encoders and listeners. Settings are accepted only while state is -1; run
 * sets state to 0, builds the pipeline and starts the first input, and each finished decoder's
 * listener calls back into startDecoding to move on. A successful completion moves the temp file
 * to the output path, then posts stop and onCompleted.
 */
package app.transcode;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import codecutil.BufferInfoLog;

import filter.VideoFilter;

import decoder.AudioDecoder;
import decoder.DecoderListener;
import decoder.VideoDecoder;

import encoder.AudioEncoder;
import encoder.AudioEncoderListener;
import encoder.EncoderListener;
import encoder.Muxer;
import encoder.VideoEncoder;
import encoder.VideoEncoderListener;

import app.transcode.sync.TranscodeSync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.pipeline.GlRenderer;
import app.geometry.Size;

import org.lasque.tusdk.core.SdkEnvironment;
import org.lasque.tusdk.core.media.codec.exception.TuSdkTaskExitException;
import org.lasque.tusdk.core.seles.extend.TextureConfig;
import org.lasque.tusdk.core.utils.FileHelper;
import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.StringHelper;
import org.lasque.tusdk.core.utils.ThreadHelper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaTranscoder
{
    private static final String TAG = "TuSdkMediaTranscodec";

    /**
     * Path of the input now being decoded, set in startDecoding and reported with each progress
     * event.
     */
    private String currentInputPath;
    /**
     * Taken from the video encoder's output size in initialize, so the renderer's texture input is
     * sized to the output rather than to each source file.
     */
    private Size inputSize;

    private GlRenderer glRenderer;

    /**
     * Absolute paths of existing files in the order added; the position in this list matches
     * sync.getInputIndex().
     */
    private final List<String> inputPaths = new ArrayList<String>(5);
    private VideoFilter filter;
    private String outputPath;
    /**
     * The muxer writes here. notifyCompleted moves it to outputPath on success, and stop deletes
     * it.
     */
    private File tempFile;
    /**
     * May be null; both notify methods check for that before calling it.
     */
    private Callback callback;

    public interface Callback
    {
        /**
         * progress is the whole-job fraction from 0 to 1 across all inputs, and inputIndex is
         * zero-based.
         */
        void onProgress(float progress, String path, int inputIndex, int inputCount);

        void onCompleted(Exception error, String path, int inputCount);
    }

    /**
     * The single channel for shared state; every decoder and encoder is handed this same instance
     * through setSync.
     */
    private final TranscodeSync sync = new TranscodeSync();

    private VideoDecoder videoDecoder;
    private AudioDecoder audioDecoder;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private Muxer muxer;


    //流程状态 -1 未初始化|0 运行|1 停止
    private int state  = -1;

    /**
     * 创建转码执行器
     */
    public static MediaTranscoder create(String inputPath, String outputPath, MediaFormat videoFormat, MediaFormat audioFormat, Callback callback)
    {
        List<String> filePaths = new ArrayList<String>(1);

        filePaths.add(inputPath);

        // Wraps the single path in a one-item list and returns null under the same conditions as
        // the list form.
        return create(filePaths,  outputPath,  videoFormat, audioFormat, callback);
    }
    /**
     * 创建转码执行器
     */
    public static MediaTranscoder create(List<String> filePaths, String outputPath, MediaFormat outputVideoFormat, MediaFormat outputAudioFormat, Callback callback) {
        MediaTranscoder transcoder = new MediaTranscoder();
        // The setters all require state -1, so run must come last. If setOutputVideoFormat fails,
        // videoEncoder stays null, run returns false and null is returned.
        transcoder.addInputFilePaths(filePaths);
        transcoder.setOutputFilePath(outputPath);
        transcoder.setOutputVideoFormat(outputVideoFormat);
        transcoder.setOutputAudioFormat(outputAudioFormat);

        if (!transcoder.run(callback)) return null;

        return transcoder;
    }


    /**
     * 触发完成事件
     */
    private void notifyCompleted(final Exception exception){
        // Each encoder's onEncoderCompleted calls this. With no error, the first encoder to finish
        // returns here, and only the call that finds both encoders done moves the file. With no
        // audio encoder, initPipeline marks the audio side done up front, so video completion
        // alone is enough.
        if (exception == null){
            if (!sync.isFinished()){
                return;
            }

            FileHelper.move(tempFile, new File(outputPath));
        }

        // Elapsed time is measured from when the sync object was created; it is used only for the
        // debug log.
        sync.updateElapsed();

        ThreadHelper.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs before the callback, so codecs, renderer and muxer are already released
                // when the caller sees the result. After this, state is 1 and later listener
                // events are ignored.
                stop();

                if (callback == null) return;

                callback.onCompleted(exception, outputPath, sync.getInputCount());
            }
        });


        Logger.debug("%s runCompleted: %f / %f", TAG, sync.getElapsedMicros() / 1e6f, sync.getTotalDurationUs() / 1e6f);
    }

    /**
     * 触发进度事件
     */
    private void notifyProgress(boolean encodeFinished){
        final float progress = encodeFinished ? 1f : sync.getProgress();

        // The index is captured now, while progress is computed. The input count is read later,
        // when the posted runnable runs.
        final int index = sync.getInputIndex();

        ThreadHelper.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (callback == null) return;

                callback.onProgress(progress, currentInputPath, index, sync.getInputCount());
            }
        });
    }



    /**
     * 音频解码的监听器
     */
    private DecoderListener audioDecodeListener = new DecoderListener()
    {
        // A task-exit exception ends the whole job at once. Any other error, or a normal end, is
        // handled like the end of this input's audio.
        @Override
        public void onCompleted(Exception exception) {

            //1.若为任务退出异常,完成回调处理

            if ((exception != null) && (exception instanceof TuSdkTaskExitException))
            {
                notifyCompleted(exception);

                return;
            }

            //2.如果同步器编码没有结束
            if (!sync.isEncodeEof()){

                Logger.debug("%s Audio Decoder process Buffer Stream end", TAG);
            }

            //3.音频解码结束处理
            onAudioDecodeFinished();
        }
    };

    /**
     * 音频解码结束处理
     */
    private void onAudioDecodeFinished() {
        // Guards against handling the same input twice; markAudioDone sets the flag, and
        // advanceInput clears it for the next input.
        if (sync.isAudioDone()) {
            return;
        }

        //1.若编码没结束,则进行flush数据,写入更多音频数据
        if (!sync.isEncodeEof()) {
            this.flushAudioEncoder();
        }

        // 2.释放音频解码器,重置音频状态信息
        this.releaseAudioDecoder();

        // 3.标记音频完成事件
        sync.markAudioDone();

        //4.递归逐个选取视频处理
        startDecoding();
    }

    /**
     * 释放音频解码器
     */
    private void releaseAudioDecoder() {
        if (audioDecoder == null) return;

        // 释放音频解码器
        audioDecoder.release();
        audioDecoder = null;
    }

    /**
     * 音频进行数据的补完处理
     */
    private void flushAudioEncoder() {
        // Only the last input ends the audio stream, so audio from successive inputs continues in
        // one track. The end timestamp is offsetUs plus the current input's duration, for example
        // 10,000,000 + 5,000,000 = 15,000,000 µs.
        if (sync.isLastInput()) {
            if (audioEncoder != null) {
                audioEncoder.signalEndOfStream(sync.getTotalDurationUs());
            }
        }
    }

    /**
     * 完成音频编码
     */
    private void finishAudioTrack() {
        // Acts only once sync's encodeEof has been set through setEncodeEof; advanceInput resets
        // that flag for each input.
        if (!sync.isEncodeEof())
            return;

        if (audioEncoder == null) {
            return;
        }

        //同步编码完成通告
        audioEncoder.completeTrack(sync.getOffsetUs(), sync.getTotalDurationUs(), sync.isLastInput());

        //补完音频数据
        flushAudioEncoder();
    }

    /**
     * 视频编码监听器
     */
    private VideoEncoderListener videoEncodeListener = new VideoEncoderListener()
    {
        @Override
        public void onEncoderDrawFrame(long presentationTimeUs, boolean endOfStream) {

            //1.渲染器或编码器不存在时不处理
            if (glRenderer == null || videoEncoder == null) {
                return;
            }

            //2.判断转码器是否为运行状态
            if (state != 0) return;

            //3.OpenGL 渲染
            glRenderer.updateTexImage();

            //4.判断编码是否结束,清除待执行时间戳
            if (endOfStream)
            {
                // writeVideoBuffer spins until the pending list is empty, so clearing it at end of
                // stream keeps that loop from waiting on frames that will never be encoded.
                sync.clearPendingTimestamps();

                return;
            }

            //5.渲染并驱动编码器进行编码处理
            glRenderer.renderFrame(presentationTimeUs);
            videoEncoder.swapBuffers(presentationTimeUs);

            Logger.debug("%s onEncoderDrawFrame: %d", TAG, presentationTimeUs);
        }

        @Override
        public void onEncoderUpdated(MediaCodec.BufferInfo bufferInfo) {
            notifyProgress(false);
        }

        @Override
        public void onEncoderCompleted(Exception exception)
        {
            //编码更新到同步EOS
            if (exception == null){
                Logger.debug("%s encodec Video updatedToEOS", TAG);

                // A successful end forces progress to 1 instead of the computed fraction.
                notifyProgress(true);
            }else {
                Logger.exception(exception, "%s VideoEncoderListener thread catch exception, The thread will exit.", TAG);
            }

            // Called on both paths; on success it finishes only when the audio side is also done.
            notifyCompleted(exception);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (glRenderer == null) return;

            // GL setup must run on the encoder's GL thread, which is why it waits for this
            // callback rather than running in initPipeline.
            glRenderer.initGl();
        }
    };

    /**
     * 视频解码监听器
     */
    private DecoderListener videoDecodeListener = new DecoderListener()
    {
        // An error ends the job. Otherwise the audio track is completed before advancing, so the
        // audio end is signalled while the current offset and duration still belong to this input.
        @Override
        public void onCompleted(Exception exception)
        {
            //1.异常存在,完成事件回调
            if (exception != null){
                notifyCompleted(exception);

                return;
            }

            Logger.debug("%s Video Decoder process Buffer Stream end", TAG);

            //2.对音频流进行完成处理
            finishAudioTrack();

            //3.进入下一项视频处理
            advanceToNextInput();
        }
    };

    /**
     * 进行下一项视频处理
     */
    private void advanceToNextInput() {
        // Guards against advancing twice for the same input; advanceInput clears this flag.
        if (sync.isVideoFrameReady()) {
            return;
        }

        // Only the final input ends the encoder's input stream; earlier inputs keep feeding the
        // same encoder.
        if (sync.isLastInput() && videoEncoder != null) {
            videoEncoder.signalEndOfInputStream();
        }

        //1.释放视频解码器
        this.releaseVideoDecoder();

        //2.标记当前视频准备完毕
        sync.markVideoFrameReady();

        //3.进入下一项处理
        startDecoding();
    }


    /**
     * 释放视频解码器
     */
    private void releaseVideoDecoder() {
        if (videoDecoder == null) {
            return;
        }

        videoDecoder.release();

        videoDecoder = null;
    }

    /**
     * 初始化转码器
     */
    private boolean initialize()
    {
        // Needs a non-null videoEncoder, which run has already checked.
        inputSize  = videoEncoder.getOutputSize();

        // Drives isLastInput and the divisor in getProgress.
        sync.setInputCount(inputPaths.size());


        if (!initPipeline())
        {
            Logger.error("%s init Encodec Environment failed.", TAG);

            // create returns null, so nothing else would stop the encoders and renderer started
            // so far.
            stop();

            return false;
        }

        // The first call moves the sync's input index from -1 to 0 and starts decoding the first
        // file.
        startDecoding();

        return true;
    }


    /**
     * 初始化渲染解码同步管线
     */
    private boolean initPipeline() {
        /**
         * 1.创建纹理配置
         */
        TextureConfig textureConfig = new TextureConfig();
        /**
         * 2.设置视频的尺寸信息
         */
        textureConfig.setInputSize(this.inputSize);

        //3.渲染管线模块
        glRenderer = new GlRenderer();
        // Must be set before the decoder is given this renderer in startDecoding.
        glRenderer.setTextureConfig(textureConfig);


        /**
         * 4.OpenGL锚定纹理帧回调
         */
        glRenderer.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
        {
            // Each decoded frame arriving on the texture asks the encoder to render at the last
            // written video timestamp, converted from µs to ns.
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture)
            {
                // 编码器驱动
                if (videoEncoder != null)
                    videoEncoder.requestRender(sync.getVideoTimeNs());
            }
        });


        //5.渲染管线启动视频编码
        this.videoEncoder.setFilter(filter);
        // The filter, listener and sync are all set and the render target is linked before start,
        // so the first frame already reaches the encoder with its full configuration.
        this.videoEncoder.setListener(videoEncodeListener);
        this.videoEncoder.setSync(sync);
        this.glRenderer.addTarget(videoEncoder.getRenderTarget(), 0);
        this.videoEncoder.start(null);


        //6.管线混合写入容器
        muxer = new Muxer();
        muxer.setVideoTrack(videoEncoder.getTrackWriter());
        // The muxer writes to the temp file, never directly to outputPath.
        muxer.setOutputPath(tempFile.getAbsolutePath());


        //7.音频编码器设置
        if (audioEncoder != null)
        {
            audioEncoder.setListener(audioEncodeListener);
            audioEncoder.setSync(sync);
            audioEncoder.start();

            muxer.setAudioTrack(audioEncoder.getTrackWriter());
            // The sync writes each decoded audio buffer through this writer in writeAudioBuffer.
            sync.setAudioWriter(audioEncoder.getTrackWriter());

        }else if (audioEncoder == null){
            // With no audio encoder, the audio side is marked done here so that isFinished depends
            // only on video.
            sync.onAudioEncodeCompleted();
        }

        //混合器属性设置
        return muxer.prepare();
    }

    /**
     * 音频编码监听器
     */
    private AudioEncoderListener audioEncodeListener = new AudioEncoderListener()
    {
        @Override
        public void onEncoderUpdated(MediaCodec.BufferInfo bufferInfo) {
            BufferInfoLog.log("AudioEncoderListener updated", bufferInfo);
        }

        @Override
        public void onEncoderCompleted(Exception exception) {
            if (exception == null){
                Logger.debug("%s encodec Audio updatedToEOS", TAG);

                notifyProgress(true);
            }else {
                Logger.exception(exception, "%s AudioEncoderListener thread catch exception, The thread will exit.", TAG);
            }

            notifyCompleted(exception);
        }
    };

    /**
     * 启动解码器
     */
    private void startDecoding()
    {
        //判断是否为运行状态
        if (state != 0) return;

        //切换到下一项, 若已处理完则返回
        if (!sync.advanceInput()) return;

        //通知视频编码器切换输入
        if (videoEncoder != null) videoEncoder.prepareNextInput();

        //设置Video输入信息
        currentInputPath = inputPaths.get(sync.getInputIndex());

        //视频解码进行解码处理[输入路径,监听器,渲染器,同步器]
        videoDecoder = new VideoDecoder();
        videoDecoder.setInputPath(currentInputPath);
        videoDecoder.setListener(videoDecodeListener);
        videoDecoder.setRenderer(glRenderer);
        videoDecoder.setSync(sync);

        //若视频解码器启动失败,则进入下一项视频处理
        if (!videoDecoder.start())
        {
            // Audio is also marked done so that advanceToNextInput's call to startDecoding can
            // pass advanceInput, which needs both flags, and skip this input. On the last input,
            // the video encoder's end of stream is signalled instead.
            sync.markAudioDone();

            advanceToNextInput();

            return;
        }

        //音频处理
        if (audioEncoder == null) {

            // Without audio, moving to the next input depends only on the video side.
            sync.markAudioDone();

            return;
        }

        //音频解码
        audioDecoder = new AudioDecoder();
        audioDecoder.setInputPath(currentInputPath);
        audioDecoder.setListener(audioDecodeListener);
        audioDecoder.setSync(sync);

        //音频解码器启动失败
        if (!audioDecoder.start())
        {
            // A failed audio start is treated as an immediate audio end, so video alone decides
            // when to advance.
            onAudioDecodeFinished();
        }
    }


    /**
     * Returns 0 on success, -1 after run, or the encoder's error code. On an error the audio
     * encoder is dropped, and run then goes on without audio.
     */
    public int setOutputAudioFormat(MediaFormat outputFormat)
    {
        //校验是否属于未初始化状态
        if (state != -1)
        {
            Logger.error("%s setOutputAudioFormat need before run.", TAG);

            return -1;
        }


        audioEncoder = new AudioEncoder();

        //音频编码器添加配置信息
        int error =  audioEncoder.setOutputFormat(outputFormat);

        //错误校验
        if (error != 0)
        {
            audioEncoder = null;

            Logger.error("%s setOutputAudioFormat has a error code: %d, %s", TAG, error, outputFormat);

            return error;
        }

        return 0;
    }


    /**
     * 设置视频滤镜
     */
    public void setVideoFilter(VideoFilter filter){
        this.filter = filter;

        // The filter may change at any time: it is passed on now if the encoder exists, and again
        // in initPipeline.
        if (videoEncoder != null) videoEncoder.setFilter(filter);
    }


    public void setOutputFilePath(String filePath)
    {
        if (state != -1)
        {
            Logger.error("%s setOutputFilePath need before run.", TAG);

            return;
        }

        // An invalid path is only logged and any earlier path is kept.
        if (filePath == null || StringHelper.isBlank(filePath))
        {
            Logger.error("%s setOutputFilePath need A valid file path: %s", TAG, filePath);

            return;
        }

        outputPath = filePath;
    }

    /**
     * 添加视频文件
     */
    public void addInputFile(File file)
    {
        if (state != -1)
        {
            Logger.error("%s addInputFile need before run: %s", TAG, file);

            return;
        }

        // Missing files are logged and skipped, so the input count may be smaller than the number
        // of paths given.
        if ((file == null) || !file.exists())
        {
            Logger.error("%s addInputFile not exists: %s", TAG, file);

            return;
        }

        inputPaths.add(file.getAbsolutePath());
    }

    /**
     * 添加文件路径
     */
    public void addInputFile(String filePath)
    {
        // Converts to a File so the same existence check and absolute-path form apply.
        addInputFile(new File(filePath));
    }

    public void addInputFiles(List<File> inputFiles)
    {
        if ((inputFiles == null) || (inputFiles.size() < 1))
        {
            Logger.error("%s addInputFile need least 1 item.", TAG);

            return;
        }

        for (File file : inputFiles)
        {
            addInputFile(file);
        }
    }

    /**
     * 添加文件地址
     */
    public void addInputFilePaths(List<String> filePaths)
    {
        if ((filePaths == null) || (filePaths.size() < 1))
        {
            Logger.error("%s addInputFilePaths need least 1 item.", TAG);

            return;
        }

        for (String file : filePaths)
        {
            // Each path is checked separately; one missing file does not stop the rest from being
            // added.
            addInputFile(file);
        }
    }

    /**
     * 设置输出视频格式
     */
    public int setOutputVideoFormat(MediaFormat outputFormat)
    {
        //校验是否属于未初始化状态
        if (state != -1)
        {
            Logger.error("%s setOutputVideoFormat need before run.", TAG);

            return  -1;
        }

        //创建视频编码器
        videoEncoder = new VideoEncoder();

        //视频编码器添加配置信息
        int error =  videoEncoder.setOutputFormat(outputFormat);

        //错误校验
        if (error != 0)
        {
            // With the encoder dropped, a later run fails with the "need set Output Video Format"
            // check.
            videoEncoder = null;

            Logger.error("%s setOutputVideoFormat has a error code: %d, %s", TAG, error, outputFormat);

            return error;
        }

        return 0;
    }


    public boolean run(Callback callback)
    {
        //校验是否为未初始化状态
        if (state != -1)
        {
            Logger.error("%s run can not after initialized.", TAG);

            return false;
        }

        //校验输入视频的文件是否存在
        if (inputPaths.size() < 1)
        {
            Logger.error("%s run need a input file path.", TAG);

            return false;
        }

        //校验输出文件路径是否存在
        if (outputPath == null)
        {
            Logger.error("%s run need a output file path.", TAG);

            return false;
        }


        if (videoEncoder == null)
        {
            Logger.error("%s run need set Output Video Format.", TAG);

            return false;
        }

        // Audio is optional; the job goes on video-only.
        if (audioEncoder == null)
        {
            Logger.error("%s run can not find Output Audio Format, then ignore audio.", TAG);
        }


        // The name is unique per millisecond of creation time.
        tempFile = new File(SdkEnvironment.getTempDir(), String.format("lsq_media_tmp_%d.tmp", System.currentTimeMillis()));

        this.callback = callback;

        // Must be set before initialize, since startDecoding and the draw callback do nothing
        // unless state is 0.
        state = 0;


        return initialize();
    }

    /**
     * 停止操作
     */
    public void stop()
    {
        //验证是否为运行中的状态
        if (state != 0)
        {
            // Repeated calls, and a finalize after an earlier stop, are therefore no-ops.
            Logger.error("%s stop need a run state.", TAG);
            return;
        }

        // Set first, so listener callbacks arriving during release see a stopped transcoder and do
        // no more work.
        state = 1;

        //停止视频/音频解码器
        this.releaseVideoDecoder();
        this.releaseAudioDecoder();


        // 关闭GlRenderer
        if (glRenderer != null)
        {
            glRenderer.release();
            glRenderer = null;
        }


        //停止视频编码器
        if (videoEncoder != null){
            videoEncoder.release();
            videoEncoder = null;
        }

        //停止音频编码器
        if(audioEncoder != null){
            audioEncoder.release();
            audioEncoder = null;
        }


        //停止混合器
        if (muxer != null)
        {
            muxer.release();

            muxer = null;
        }

        //关闭同步器
        sync.stop();

        //删除临时文件
        FileHelper.delete(tempFile);


    }

    @Override
    protected void finalize() throws Throwable {
        stop();
        super.finalize();
    }
}
