/*
 * Plays a video source into an OpenGL view and feeds each decoded frame through a filter chain. A
 * TuSDKMoviePacketDecoder decodes into a Surface backed by a SurfaceTexture. onFrameAvailable
 * queues a task that latches the image and draws the external texture into a cached framebuffer,
 * and onDrawFrame drains that queue on the render thread before renderFrame hands the framebuffer
 * to every enabled target. Loading and encoding are two stages: startVideo decodes until
 * onDecodeFinished sets finished, stops the decoder and calls onReady, and only then may
 * startDecoding run the decoder again with the time effect and looping applied. Filters, scene
 * effects and particle effects all swap the code of one FilterWrap attached at texture location 0.
 */
package app.pipeline;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.lasque.tusdk.core.decoder.TuSDKMediaDecoder;
import org.lasque.tusdk.core.decoder.TuSDKMoviePacketDecoder;
import org.lasque.tusdk.core.decoder.TuSDKMoviePacketReader;
import org.lasque.tusdk.core.decoder.TuSDKVideoTimeEffectController;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.lasque.tusdk.core.secret.SdkValid;
import org.lasque.tusdk.core.seles.output.SelesView;
import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

import app.decoding.DecodeListener;
import app.decoding.FrameListener;
import app.effects.FilterWrapFactory;
import app.filter.ImageFilter;
import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlProgram;
import app.gl.GlUtils;
import app.media.MovieSource;

/**
 * The base class for video players
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class AbstractVideoPlayer extends OutputSource implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, FrameListener, PlayerCallback {
    /**
     * Each vertex position is an (x, y) pair and the quad has four vertices, so vertexCoords holds
     * 4 × 2 = 8 floats; texture coordinates are pairs as well.
     */
    private static final int VERTEX_COORD_COUNT_PER_VERTEX = 2;
    private static final int VERTEX_COORD_VERTEX_COUNT = 4;
    private static final int TEXTURE_COORD_COUNT_PER_VERTEX = 2;

    /**
     * Full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right so
     * that GL_TRIANGLE_STRIP draws it as two triangles.
     */
    private static final float vertexCoords[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f,  1.0f,
            1.0f,  1.0f,
    };

    /**
     * Texture coordinates matched vertex by vertex to vertexCoords; this set maps each corner to
     * the same corner and is chosen when videoOrientation is Up.
     */
    private static final float textureCoordsUp[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            };

    /**
     * The bottom-left vertex samples (0, 1) and the bottom-right samples (0, 0), a quarter turn
     * from textureCoordsUp; chosen when videoOrientation is Right.
     */
    private static final float textureCoordsRight[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            };

    /**
     * Each vertex samples the opposite corner, a half turn; chosen when videoOrientation is Down.
     */
    private static final float textureCoordsDown[] = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            };

    /**
     * A quarter turn the other way from textureCoordsRight, with the bottom-left vertex sampling
     * (1, 0); chosen when videoOrientation is Left.
     */
    private static final float textureCoordsLeft[] = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
            };

    /**
     * Parent layout that createView adds the SelesView to and onRelease empties; when it is null
     * no view is ever made.
     */
    private final RelativeLayout holderView;
    /**
     * Tasks for the render thread; every access locks on the queue itself, and onDrawFrame runs
     * the tasks in the order they were added.
     */
    private final Queue<Runnable> pendingTasks;

    protected boolean finished; // Set once the first frame has been decoded
    /**
     * Null when there is no holder or after onRelease, in which case requestRender does nothing.
     */
    protected SelesView view;
    /**
     * Single wrapper created in init; applyFilter swaps its code instead of replacing the wrapper.
     */
    protected org.lasque.tusdk.core.seles.tusdk.FilterWrap filter;
    /**
     * Created lazily by startPlayback or startEncoding and reused by both until releaseDecoder
     * drops it.
     */
    protected TuSDKMoviePacketDecoder decoder;
    /**
     * Optional rectangle in 0 to 1 units; when set, getOutputSize scales the video size by its
     * width and height.
     */
    protected RectF displayRect;

    /**
     * GL name of the external texture the SurfaceTexture writes into; -1 until the queued
     * setupSurfaceTexture task runs.
     */
    private int textureId = -1;
    private EGLContext eglContext;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * True after a new texture is made, telling the next drawFrame to fetch a fresh output
     * framebuffer.
     */
    private boolean textureReady;

    // Filter
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Null until the first queued setupProgram task runs, and set back to null if linking fails.
     */
    private GlProgram glProgram;
    /**
     * Locations looked up once after linking and reused by every drawFrame.
     */
    private int positionAttribute;
    private int textureCoordAttribute;
    private int textureUniform;

    /**
     * Set while a filter code is applied on the render thread; loadFilter skips new codes until
     * applyFilter clears it.
     */
    private boolean filtering;
    private boolean isDecoding; // Whether it is decoding currently
    private boolean isPaused; // Whether it is paused

    /**
     * Size requested through setOutputSize; a decoder receives it only when that decoder is
     * created.
     */
    private Size outputSize;
    private Context context;
    private MovieSource movieSource;
    private DecodeListener decodeListener;
    private boolean repeat = false; // Play the video in a loop or not
    /**
     * A time effect other than NoMode forces SequenceMode again through setReadMode.
     */
    private TuSDKMoviePacketReader.ReadMode readMode = TuSDKMoviePacketReader.ReadMode.SequenceMode;

    private TuSdkWaterMarkOption.WaterMarkPosition waterMarkPosition;
    private Bitmap overlayBitmap;
    /**
     * Rotation handed to every target in renderFrame and addTargetAt; this class never changes it
     * from Up.
     */
    protected ImageOrientation inputOrientation;
    /**
     * Set from the video info and read once to pick the texture coordinates.
     */
    protected ImageOrientation videoOrientation;

    /**
     * Last mode given to setTimeEffectWithRange; passing the same mode again returns early.
     */
    private TuSDKVideoTimeEffectController.TimeEffectMode timeEffectMode = TuSDKVideoTimeEffectController.TimeEffectMode.NoMode;

    /**
     * Handed to the decoder on every startEncoding call and replaced whenever the time effect mode
     * changes.
     */
    private TuSDKVideoTimeEffectController timeEffectController = TuSDKVideoTimeEffectController.create(TuSDKVideoTimeEffectController.TimeEffectMode.NoMode);
    // The new frame is ready for drawing
    private boolean frameAvailable;
    /**
     * Sum of timed frame durations in milliseconds and the number of frames counted;
     * getAverageFrameTime divides the first by the second.
     */
    private long totalFrameTime;
    private long frameCount;
    /**
     * Frame timing in onDrawFrame and recordFrameTime runs only while this is true.
     */
    private boolean logFrameTime;
    private TuSDKVideoEncoderSetting encoderSetting;
    /**
     * Trim range read through getTimeRange, which clamps it in place against the decoder's track
     * duration.
     */
    private org.lasque.tusdk.video.editor.TimeRange timeRange;

    /**
     * Because init() runs inside this constructor, any subclass override of init, createView or
     * attachFilter runs before that subclass's own field initializers.
     */
    public AbstractVideoPlayer(Context context, RelativeLayout holderView) {
        this.context = context;
        this.holderView = holderView;
        this.pendingTasks = new LinkedList<>();
        this.inputOrientation = ImageOrientation.Up;
        this.videoOrientation = ImageOrientation.Up;
        init();
    }

    /**
     * The lock is held while each task runs, so a thread calling enqueue waits until the whole
     * drain ends. A task that enqueues another on the same thread re-enters the lock, and the new
     * task runs in this same drain because the loop keeps polling until the queue is empty.
     */
    private void drainTasks(Queue<Runnable> tasks) {
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                Runnable runnable = tasks.poll();
                runnable.run();
            }
        }
    }

    /**
     * 帧时长统计
     */
    private void recordFrameTime(org.lasque.tusdk.core.utils.Stopwatch frameStart) {
        // Skipped when timing is off or when onDrawFrame started no stopwatch for this frame.
        if (!logFrameTime || frameStart == null) {
            return;
        }

        // Once the counter has wrapped past Long.MAX_VALUE into negative values, the frame is
        // counted but its time is not added.
        frameCount++;
        if (frameCount <= 0)
            return;

        // The stopwatch starts after the queue is drained, so this measures only the renderFrame
        // dispatch for the frame.
        long currentFrameTime = frameStart.elapsedMillis();
        totalFrameTime += currentFrameTime;

        org.lasque.tusdk.core.utils.Logger.debug("Average frame time: %s ms", getAverageFrameTime());
        org.lasque.tusdk.core.utils.Logger.debug("Current frame time: %s ms", currentFrameTime);
    }

    /**
     * Returns at once if a program exists; otherwise the creation is queued so its GL calls run on
     * the render thread with its context current.
     */
    private void setupProgram(){
        if (glProgram != null) {
            return;
        }

        enqueue(new Runnable() {
            @Override
            public void run() {
                // The fragment shader samples a samplerExternalOES, which the
                // GL_OES_EGL_image_external extension requires for textures fed by a
                // SurfaceTexture.
                glProgram = GlUtils.createProgram(
                        "attribute vec4 position;" +
                                "attribute vec4 inputTextureCoordinate;" +
                                "varying vec2 textureCoordinate;" +
                                "void main(){" +
                                "    gl_Position = position;" +
                                "    textureCoordinate = inputTextureCoordinate.xy;" +
                                "}",
                        "#extension GL_OES_EGL_image_external : require\n" +
                                "precision mediump float;\n" +
                                "varying vec2 textureCoordinate;\n" +
                                "uniform samplerExternalOES inputImageTexture;\n" +
                                "void main() {\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "}\n");
                // Attribute names are added before link() so their indices are fixed when the
                // program links; an already initialized program skips this step.
                if (!glProgram.isInitialized()) {
                    glProgram.addAttribute("position");
                    glProgram.addAttribute("inputTextureCoordinate");

                    if (!glProgram.link()) {
                        org.lasque.tusdk.core.utils.Logger.debug("Program link log: %s", glProgram.getProgramLog());
                        org.lasque.tusdk.core.utils.Logger.debug("Fragment shader compile log: %s", glProgram.getFragmentShaderLog());
                        org.lasque.tusdk.core.utils.Logger.debug("Vertex link log: %s", glProgram.getVertexShaderLog());
                        glProgram = null;
                        org.lasque.tusdk.core.utils.Logger.error("Filter shader link failed: %s", getClass());
                        return;
                    }
                }
                positionAttribute = glProgram.attributeIndex("position");
                textureCoordAttribute = glProgram.attributeIndex("inputTextureCoordinate");
                textureUniform = glProgram.uniformIndex("inputImageTexture");
                // The two attribute arrays are enabled once here and stay enabled; drawFrame only
                // points them at the buffers on each frame.
                GlUtils.useProgram(glProgram);

                // Enable vertex arrays
                GLES20.glEnableVertexAttribArray(positionAttribute);
                GLES20.glEnableVertexAttribArray(textureCoordAttribute);
            }
        });
    }

    /**
     * Built once from vertexCoords and shared by every draw.
     */
    private FloatBuffer getVertexBuffer() {
        if (vertexBuffer == null) {
            vertexBuffer = ImageFilter.createFloatBuffer(vertexCoords);
        }
        return vertexBuffer;
    }

    /**
     * A buffer is built only for the four listed orientations; for any other value nothing is
     * stored and null is returned, so the check runs again on the next call.
     */
    private FloatBuffer getTextureBuffer() {
        if (textureBuffer != null) {
            return textureBuffer;
        }

        float[] textureCoords;
        if (videoOrientation == ImageOrientation.Up) {
            textureCoords = textureCoordsUp;
            textureBuffer = ImageFilter.createFloatBuffer(textureCoords);
        } else if (videoOrientation == ImageOrientation.Right) {
            textureCoords = textureCoordsRight;
            textureBuffer = ImageFilter.createFloatBuffer(textureCoords);
        } else if (videoOrientation == ImageOrientation.Down) {
            textureCoords = textureCoordsDown;
            textureBuffer = ImageFilter.createFloatBuffer(textureCoords);
        } else if (videoOrientation == ImageOrientation.Left) {
            textureCoords = textureCoordsLeft;
            textureBuffer = ImageFilter.createFloatBuffer(textureCoords);
        }
        return textureBuffer;
    }

    /**
     * Queued, so the texture and SurfaceTexture are made on the render thread; tasks queued later,
     * such as the decoder prepare in startPlayback, see the new Surface because the queue runs in
     * order.
     */
    private void setupSurfaceTexture() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                textureId = createTexture();
                surfaceTexture = new SurfaceTexture(textureId);
                // Each new image reaches onFrameAvailable, which queues the texture update and the
                // draw.
                surfaceTexture.setOnFrameAvailableListener(AbstractVideoPlayer.this);

                // The decoder renders into this Surface through getSurface().
                surface = new Surface(surfaceTexture);
                textureReady = true;
            }
        });
    }

    /**
     * Creates one external texture with linear filtering and edge clamping on both axes, and
     * leaves it bound.
     */
    private int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(textures.length, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        return textures[0];
    }

    /**
     * The framebuffer is sized to inputTextureSize, which onVideoInfoReady sets from the oriented
     * video dimensions.
     */
    private GlFramebuffer createOutputFramebuffer() {
        GlFramebuffer framebufferOutput = GlUtils.framebufferCache().fetchFramebuffer(inputTextureSize, false);
        framebufferOutput.disable();
        return framebufferOutput;
    }

    private Surface getSurface() {
        return surface;
    }

    /**
     * Runs as a queued task right after updateTexImage latched the newest image: it makes the
     * output framebuffer current, then draws the external texture over the full quad into it so
     * that renderFrame can pass that framebuffer to the targets.
     */
    private void drawFrame() {
        if (!frameAvailable) {
            org.lasque.tusdk.core.utils.Logger.error("Fail to get video info");
        }

        GlUtils.useProgram(glProgram);

        updateRenderFilter();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The external texture uses unit 2 and the sampler uniform is set to the same number 2;
        // the two values must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureUniform, 2);

        // Attribute pointers are set on every draw, with the orientation-specific texture
        // coordinates; setup only enabled the arrays.
        GLES20.glVertexAttribPointer(positionAttribute, VERTEX_COORD_COUNT_PER_VERTEX,
                GLES20.GL_FLOAT, false, 0, getVertexBuffer());
        GLES20.glVertexAttribPointer(textureCoordAttribute, TEXTURE_COORD_COUNT_PER_VERTEX,
                GLES20.GL_FLOAT, false, 0, getTextureBuffer());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COORD_VERTEX_COUNT);
        // Unbinds the external texture from unit 2 once the quad is drawn.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * The view is in dirty render mode, so onDrawFrame runs only after this call and queued tasks
     * wait until something requests a render.
     */
    private void requestRender() {
        if (view == null) {
            return;
        }

        view.requestRender();
    }

    /**
     * The output framebuffer is fetched once per texture set-up, sized from inputTextureSize, and
     * then reused. Each draw only activates it.
     */
    private void updateRenderFilter() {
        if (textureReady) {
            framebuffer = createOutputFramebuffer();
            textureReady = false;
        }
        framebuffer.activateFramebuffer();
    }

    /**
     * Sets the flag once; it stays true until stopDecoding clears it, and while it is false
     * onDrawFrame drains tasks but skips renderFrame.
     */
    private void markFrameAvailable(){
        if (frameAvailable) {
            return;
        }
        frameAvailable = true;
    }

    /**
     * Loading pass; does nothing once finished is set. The decoder is created once with this
     * player as frame listener and the current outputSize, while the decode listener and read mode
     * are reapplied on every call. The time effect and looping are not set here.
     */
    private void startPlayback() {
        if (finished)
            return;

        if (decoder == null) {
            decoder = new TuSDKMoviePacketDecoder(movieSource);
            decoder.setFrameListener(this);
            decoder.setOutputSize(outputSize);
        }
        decoder.setDecodeListener(decodeListener);
        decoder.setReadMode(readMode);
        // When called from startVideo, these tasks are queued after the setupSurfaceTexture task,
        // so getSurface() already returns the new Surface when they run.
        enqueue(new Runnable() {
            @Override
            public void run() {
                decoder.prepare(getSurface(), getTimeRange());
                decoder.startPlayback();
            }
        });
        // Triggers onDrawFrame so that the queued tasks run.
        requestRender();
    }

    /**
     * Second pass after loading: unlike startPlayback it also gives the decoder the current time
     * effect controller and looping flag, and it prepares on the existing Surface without making a
     * new one.
     */
    private void startEncoding() {
        if (decoder == null) {
            decoder = new TuSDKMoviePacketDecoder(movieSource);
            decoder.setFrameListener(this);
            decoder.setOutputSize(outputSize);
        }
        decoder.setDecodeListener(decodeListener);
        decoder.setTimeEffectController(timeEffectController);
        decoder.setReadMode(readMode);
        decoder.setLooping(repeat);

        enqueue(new Runnable() {
            @Override
            public void run() {
                decoder.prepare(getSurface(), getTimeRange());
                decoder.startEncoding();
            }
        });
        requestRender();
    }

    /**
     * Detaches this player as frame listener before release(), then drops the decoder so the next start
     * creates a new one.
     */
    private void releaseDecoder() {
        if (decoder != null) {
            decoder.setFrameListener(null);
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Order: the decoder goes first, then the surface it drew into, then the view is unhooked from
     * this renderer and removed from the holder, then the filter. The GL texture, program and
     * framebuffer belong to the view's GL context, which goes with the view.
     */
    @Override
    protected void onRelease() {
        releaseDecoder();

        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        // The renderer is cleared before the view leaves the holder, and view is set to null so
        // requestRender does nothing afterward.
        if (holderView != null && view != null) {
            view.setRenderer(null);
            holderView.removeAllViews();
            view = null;
        }

        if (filter != null) {
            filter.destroy();
            filter = null;
        }

        SdkValid.a.E();
    }

    /**
     * Keeps the display rect's top-left corner and sizes the rect to the part of the oriented
     * video that fitSize returns for the encoder ratio, as fractions of the full width and height.
     * For a 1080x1920 source, a fitSize of 1080x1080 and a display rect starting at (0, 0.2), the
     * result is (0, 0.2, 1, 0.7625), since 1080 / 1920 = 0.5625. Returns null without a display
     * rect or before video info exists.
     */
    protected RectF computeDisplayRect(){
        if(displayRect == null || getVideoInfo() == null) return null;

        RectF rect = new RectF(0, 0, 1, 1);
        Size originalSize = Size.create(getVideoInfo().width, getVideoInfo().height);
        // A transposed orientation swaps width and height before fitting, so the fractions refer
        // to the displayed frame.
        if(getVideoInfo().orientation.isTransposed())
            originalSize = Size.create(originalSize.height, originalSize.width);
        Size fitSize = org.lasque.tusdk.core.utils.RectHelper.fitSize(originalSize, getEncoderSetting().videoSize.getRatio(), true);
        rect.left = displayRect.left;
        rect.top = displayRect.top;
        rect.right = fitSize.width / (float)originalSize.width + rect.left;
        rect.bottom = fitSize.height / (float)originalSize.height + rect.top;

        return rect;
    }

    public Context getContext() {
        return context;
    }

    public MovieSource getMovieSource() {
        return movieSource;
    }

    /**
     * 获取输出尺寸，视频预览区域及输出视频的渲染尺寸由该参数决定
     * If setOutputSize() is not called, it will output video with original resolution
     *
     */
    protected final Size getOutputSize() {
        final org.lasque.tusdk.core.decoder.VideoMetadata videoInfo = getVideoInfo();
        // Before a decoder exists there is no video info, so the size is 0x0.
        if (videoInfo == null) return Size.create(0, 0);
        Size outputSize = Size.create(videoInfo.width, videoInfo.height);
        if(videoInfo.orientation.isTransposed())
            outputSize = Size.create(videoInfo.height, videoInfo.width);
        // The requested size is used only when it is valid, has exactly the same ratio as the
        // oriented video, and no display rect is set; otherwise the oriented video size is used,
        // scaled by the display rect if there is one.
        if (this.outputSize != null && this.outputSize.isValid() && this.outputSize.getRatio() == outputSize.getRatio() && getDisplayRect() == null) {
            return this.outputSize;
        }
        // For a 1920x1080 video with a transposed orientation the base is 1080x1920, and a display
        // rect 0.5 wide and 0.25 high gives 540x480 after truncation to int.
        if (getDisplayRect() != null) {
            float dw = getDisplayRect().width();
            float dh = getDisplayRect().height();
            outputSize = Size.create((int)(outputSize.width * dw), (int)(outputSize.height * dh));
        }

        return outputSize;
    }

    public void setOutputSize(Size outputSize) {
        // When SdkValid.a.y() returns false the call only logs, and the previous size stays.
        if (!SdkValid.a.y()) {
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to change video editor resolution, please see http://vendor.example");
            return;
        }
        this.outputSize = outputSize;
    }

    /**
     * 是否循环播放
     */
    public boolean isLooping() {
        return repeat;
    }

    /**
     * Stored for the next startEncoding and passed at once to an existing decoder; startPlayback
     * does not apply it.
     */
    public void setLooping(boolean repeat) {
        this.repeat = repeat;
        if (decoder != null) {
            decoder.setLooping(repeat);
        }
    }

    /**
     * Null until startPlayback or startEncoding has created a decoder.
     */
    public org.lasque.tusdk.core.decoder.VideoMetadata getVideoInfo() {
        if (decoder != null) {
            return decoder.getVideoInfo();
        } else {
            return null;
        }
    }

    /**
     * 音视频读取方式, 默认SequenceMode
     */
    public void setReadMode(TuSDKMoviePacketReader.ReadMode readMode) {
        // A repeated mode is ignored; otherwise the mode is stored, pushed to an existing decoder,
        // and applied again by the next startPlayback or startEncoding.
        if (this.readMode == readMode) return;
        this.readMode = readMode;
        if (this.decoder != null) {
            this.decoder.setReadMode(this.readMode);
        }
    }

    public void setTimeEffect(TuSDKVideoTimeEffectController.TimeEffectMode timeEffectMode) {
        this.setTimeEffectWithRange(timeEffectMode, null, -1);
    }

    /**
     * Sets the time effect
     *
     * @param timeEffectMode 特效
     * @param timeRange 特效的开始时间和结束时间
     * @param times  次数, 0 - 3
     */
    public void setTimeEffectWithRange(TuSDKVideoTimeEffectController.TimeEffectMode timeEffectMode, org.lasque.tusdk.video.editor.TimeRange timeRange, int times) {
        // Passing the same mode as before returns here, so a new range or repeat count for that
        // mode is ignored.
        if (this.timeEffectMode == timeEffectMode) return;
        this.timeEffectMode = timeEffectMode;
        // Any time effect other than NoMode forces SequenceMode through setReadMode.
        if (this.timeEffectMode != TuSDKVideoTimeEffectController.TimeEffectMode.NoMode) {
            this.setReadMode(TuSDKMoviePacketReader.ReadMode.SequenceMode);
        }
        // A fresh controller is built on every mode change, so a range or repeat count from
        // earlier calls is not carried over.
        this.timeEffectController = TuSDKVideoTimeEffectController.create(timeEffectMode);
        this.timeEffectController.setTimeEffectMode(timeEffectMode);
        // A null range is skipped silently; an invalid one is logged and not set.
        if (timeRange != null) {
            if (timeRange.isValid()) {
                this.timeEffectController.setTimeRange(timeRange);
            } else {
                org.lasque.tusdk.core.utils.Logger.error("时间特效开始时间不能大于结束时间");
            }
        }
        // Repeat counts outside 0 to 3 are logged and not set on the controller.
        if (times >= 0 && times <= 3) {
            this.timeEffectController.setRepeatTimes(times);
        } else {
            org.lasque.tusdk.core.utils.Logger.error("时间特效 times 限制 0 - 3");
        }


        // An existing decoder gets the new controller now; startEncoding also passes it on every
        // call.
        if (this.decoder != null) {
            this.decoder.setTimeEffectController(this.timeEffectController);
        }
    }

    /**
     * Without a holder, returns the current view, which is null at construction. Otherwise the
     * SelesView is made once with this player as its renderer and inserted at child index 0 of the
     * holder, filling it, so it sits behind the holder's other children.
     */
    protected SelesView createView() {
        if (holderView == null) {
            org.lasque.tusdk.core.utils.Logger.error("Can not find holderView");
            return view;
        }
        if (view == null) {
            view = new SelesView(getContext());
            view.setRenderer(this);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );

            holderView.addView(view, 0, layoutParams);
        }
        return view;
    }

    @Override
    protected void drainQueue() {
        drainTasks(pendingTasks);
    }

    protected EGLContext getEglContext() {
        return eglContext;
    }

    // Called once the first frame of the video has been decoded
    public void onReady() {
    }

    protected SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Milliseconds per counted frame; with no frames counted this is 0 / 0f, which is NaN.
     */
    public float getAverageFrameTime() {
        return totalFrameTime / (float)frameCount;
    }

    public void resetFrameStats() {
        totalFrameTime = frameCount = 0;
    }

    /**
     * Current playback position in seconds, rounded to two decimals
     */
    public float getPlaybackSeconds() {
        // Locale.US keeps '.' as the decimal separator so that Float.parseFloat can read the text
        // back; 3.14159 s becomes "3.14" and then 3.14f. A zero duration gives 0.
        if(decoder != null){
            if (getDurationSeconds() == 0f) return 0;
            return Float.parseFloat(String.format(Locale.US, "%.2f", decoder.getCurrentSeconds()));
        }
        return 0f;
    }

    protected void refreshFilter() {
        // Reattaches the wrapper to the view only while it holds an inner filter.
        if(filter != null) {
            if(filter.getFilter() == null) return;
            attachFilter(filter);
        }
    }

    public final boolean isFiltering() {
        return filtering;
    }

    protected abstract void syncStickers();

    protected void onFinish() {
    }

    /**
     * Negative decoder positions are reported as 0, and so is the time before a decoder exists.
     */
    public long getCurrentTime() {
        if (decoder == null) return 0;

        return Math.max(0, decoder.getCurrentTimeUs());
    }

    /**
     * Adjusts the stored range in place: a negative getStart() is reset to 0, and a getEnd() beyond
     * a positive decoder.getTrackInfo().durationUs is cut to it. Returns null if no range was set.
     */
    public org.lasque.tusdk.video.editor.TimeRange getTimeRange() {
        if (timeRange != null && decoder != null) {
            if (timeRange.getStart() < 0) {
                timeRange.setStart(0);
            }
            if (decoder.getTrackInfo() != null && decoder.getTrackInfo().durationUs > 0 && timeRange.getEnd() > decoder.getTrackInfo().durationUs) {
                timeRange.setEnd(decoder.getTrackInfo().durationUs);
            }
        }
        return timeRange;
    }

    /**
     * Loading entry point: it acts only before the first frame has been decoded and while no
     * decode is running. A missing or invalid source is reported through onDecodeError with
     * InvalidDataSource; otherwise the texture and Surface are queued first and startPlayback
     * queues the decoder start after them.
     */
    public void startVideo(){
        if(!finished) {
            if (isDecoding) {
                return;
            }
            if (movieSource == null || !movieSource.isValid()) {
                org.lasque.tusdk.core.utils.Logger.error("The video path is invalid \uFF1A %s", movieSource);
                onDecodeError(TuSDKMediaDecoder.TuSDKMediaDecoderError.InvalidDataSource);
                return;
            }

            setupSurfaceTexture();
            startPlayback();
        }
    }

    protected boolean isFinished() {
        return finished;
    }

    @Override
    protected boolean isQueueEmpty() {
        synchronized (pendingTasks) {
            return pendingTasks.isEmpty();
        }
    }

    /**
     * Requires the loading pass to have set finished, and the isDecoding check keeps a second call
     * from starting the decoder twice. Clearing isPaused lets a later pauseDecoding act again.
     */
    protected void startDecoding() {
        if (!finished) {
            org.lasque.tusdk.core.utils.Logger.error("Please call loadVideo() before startRecording()");
            return;
        }
        if (isDecoding) {
            return;
        }

        isDecoding = true;
        isPaused = false;
        startEncoding();
    }

    protected boolean isDecoding() { return isDecoding; }

    protected boolean isPaused() { return isPaused; }

    /**
     * Marks the video as loaded when the first frame is decoded
     */
    @Override
    public void onDecodeFinished(int outputFrameBufferIndex, MediaCodec.BufferInfo info) {
        // Only the first call acts: finished is set at once on the calling thread so later
        // callbacks are ignored, while stopDecoding and onReady are posted through ThreadHelper
        // instead of running inside this callback.
        if (!finished) {
            finished = true;
            org.lasque.tusdk.core.utils.ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    stopDecoding();
                    onReady();
                }
            });
        }
    }

    @Override
    public void onDecodeStarted() {
    }

    /**
     * Rotated video swaps width and height, so inputTextureSize is the displayed size.
     * getTextureBuffer reads videoOrientation only once.
     */
    @Override
    public void onVideoInfoReady(org.lasque.tusdk.core.decoder.VideoMetadata videoInfo) {
        videoOrientation = videoInfo.orientation;
        int width;
        int height;
        if (videoInfo.orientation.isTransposed()) {
            width = videoInfo.height;
            height = videoInfo.width;
        } else {
            width = videoInfo.width;
            height = videoInfo.height;
        }
        // A 1920x1080 video with a transposed orientation gives 1080x1920, which
        // createOutputFramebuffer and the targets' input size then use.
        inputTextureSize = Size.create(width, height);
    }

    /**
     * Only a running, unpaused decode can pause. Pausing clears isDecoding, so it no longer blocks
     * startDecoding.
     */
    protected void pauseDecoding() {
        if (isDecoding && !isPaused) {
            isPaused = true;
            isDecoding = false;
            if (decoder != null) {
                decoder.pause();
            }
        }
    }

    /**
     * Clears all run flags and frameAvailable, so onDrawFrame skips renderFrame until the decoder
     * delivers another frame; the decoder itself is kept for reuse.
     */
    protected void stopDecoding() {
        isDecoding = false;
        frameAvailable = false;
        isPaused = false;
        if (decoder != null) {
            decoder.stop();
        }
    }

    /**
     * Two passes over the targets: the first gives every enabled target its rotation and the
     * framebuffer, plus input size and monochrome flag for targets other than getTarget(); the
     * second calls newFrameReady. Every target thus has its input before any starts processing. A
     * target equal to getTarget() receives the framebuffer but is not told a frame is ready.
     */
    protected void renderFrame(long imageTime) {
        for (int i = 0, size = targets.size(); i < size; i++) {

            GlUtils.FilterTarget nextTarget = targets.get(i);
            if (nextTarget.isEnabled()) {
                int textureIndex = targetIndices.get(i);
                nextTarget.setInputRotation(inputOrientation, textureIndex);

                if (nextTarget != getTarget()) {
                    nextTarget.setInputSize(inputTextureSize, textureIndex);
                    nextTarget.setCurrentlyReceivingMonochromeInput(nextTarget.wantsMonochromeInput());
                }
                nextTarget.setInputFramebuffer(framebuffer, textureIndex);
            }
        }

        for (int i = 0, size = targets.size(); i < size; i++) {

            GlUtils.FilterTarget nextTarget = targets.get(i);
            if (nextTarget.isEnabled()) {
                if (nextTarget != getTarget()) {
                    int textureIndex = targetIndices.get(i);
                    nextTarget.newFrameReady(imageTime, textureIndex);
                }
            }
        }
    }

    public void setDisplayRect(RectF displayRect) {
        this.displayRect = displayRect;
    }

    public void setMovieSource(MovieSource source) {
        // Ignored while decoding; an existing decoder keeps the source it was built with until
        // releaseDecoder drops it.
        if (isDecoding()) {
            org.lasque.tusdk.core.utils.Logger.info("Please set 'moviePath' before processing");
            return;
        }
        movieSource = source;
    }

    public void setDecodeListener(DecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    // Apply the input rotation to the new target
    @Override
    public void addTargetAt(GlUtils.FilterTarget target, int textureLocation) {
        super.addTargetAt(target, textureLocation);
        if (target != null) {
            target.setInputRotation(inputOrientation, textureLocation);
        }
    }

    protected void init() {
        // setupProgram only queues work, which runs on the first onDrawFrame; the filter is still
        // created and attached at texture location 0 when there is no view.
        setupProgram();
        view = createView();
        // Without a holder there is no view to set up.
        if (view != null) {
            // Dirty render mode means frames are drawn only when requestRender is called.
            view.setRenderModeDirty();
            view.setDisplayRect(getDisplayRect());
            view.setClearColor(0, 0,0, 1);
        }
        filter = FilterWrapFactory.create();
        attachFilter(filter);
        addTargetAt(filter.getFilter(), 0);
        filter.requestRender();
    }

    /**
     * set movie path
     */
    public void setMoviePath(String filePath) {
        setMovieSource(MovieSource.fromPath(filePath));
    }

    /**
     * apply a filter
     */
    protected void loadFilter(final String code, final boolean applied) {

        // When SdkValid.a.w() returns false, the call only logs and nothing is queued.
        if (!SdkValid.a.w()) {
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to user editro filter, please see http://vendor.example");
            return;
        }

        // The checks and the swap run as a queued render-thread task: a null code, a swap already
        // in progress, and a code the wrapper already holds are all ignored.
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (code == null) {

                    return;
                }
                if (isFiltering()) {

                    return;
                }

                if (filter == null || !filter.equalsCode(code)) {
                    filtering = true;
                    applyFilter(code, applied);
                }
            }
        });
    }

    /**
     * The target is removed before setFilterCode(code), and getFilter() is read again afterward, so the target list
     * holds whatever getFilter() returns after the change. Clearing filtering here lets loadFilter accept
     * the next code.
     */
    private void applyFilter(String code, final boolean applied) {
        removeTarget(filter.getFilter());
        filter.setFilterCode(code);
        addTargetAt(filter.getFilter(), 0);

        // Apply filter effect
        attachFilter(filter);
        filter.requestRender();

        syncStickers();
        filtering = false;

        // Invalidate the render view
        org.lasque.tusdk.core.utils.ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // While decoding, each new frame already calls requestRender from
                // onFrameAvailable, so an explicit render is requested only when idle.
                if (!isDecoding()) {
                    requestRender();
                }
                // Only codes loaded through applyCodeDelayed pass applied as true and reach
                // onFinish.
                if (applied) {
                    onFinish();
                }
            }
        });
    }

    public void applySceneEffect(String code) {
        if (!SdkValid.a.z()) {
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to use effect filter, please see http://vendor.example");
            return;
        }
        // A code passes if it is a normal filter, is null or empty, or is a scene effect code;
        // anything else is logged and dropped.
        if (!org.lasque.tusdk.core.seles.tusdk.FilterManager.getInstance().isNormalFilter(code) && !TextUtils.isEmpty(code)
                && !org.lasque.tusdk.core.seles.tusdk.FilterManager.getInstance().isSceneEffectFilter(code)) {
            org.lasque.tusdk.core.utils.Logger.error("%s : Invalid scene effect code, please see http://vendor.example", code);
            return;
        }
        loadFilter(code, false);
    }

    public void applyParticleEffect(String code) {
        if (!SdkValid.a.A()) {
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to user editor particle effect, please see http://vendor.example");
            return;
        }
        // Same check as applySceneEffect, but the third accepted kind is a particle effect code.
        if (!org.lasque.tusdk.core.seles.tusdk.FilterManager.getInstance().isNormalFilter(code) && !TextUtils.isEmpty(code)
                && !org.lasque.tusdk.core.seles.tusdk.FilterManager.getInstance().isParticleEffectFilter(code)) {
            org.lasque.tusdk.core.utils.Logger.error("%s : Invalid particle effect code, please see http://vendor.example", code);
            return;
        }
        loadFilter(code, false);
    }

    /**
     * set TuSDKVideoEncoderSetting
     */
    public final void setEncoderSetting(TuSDKVideoEncoderSetting encoderSetting) {
        // The argument is kept by reference. Without permission, its videoSize or videoQuality is
        // overwritten in place with the default, so the caller's object changes too.
        this.encoderSetting = encoderSetting;
        if (!SdkValid.a.y() && encoderSetting != null && !encoderSetting.videoSize.equals(TuSDKVideoEncoderSetting.a().videoSize)) {
            encoderSetting.videoSize = TuSDKVideoEncoderSetting.a().videoSize;
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to change video editor resolution, please see http://vendor.example");
        }
        if (!SdkValid.a.x() && encoderSetting != null && !encoderSetting.videoQuality.equals(TuSDKVideoEncoderSetting.a().videoQuality)) {
            encoderSetting.videoQuality = TuSDKVideoEncoderSetting.a().videoQuality;
            org.lasque.tusdk.core.utils.Logger.error("You are not allowed to change video editor bitrate, please see http://vendor.example");
        }
    }

    public float getTrimmedDurationSeconds() {
        // Falls back to the full duration when there is no valid range or the range is longer than
        // the video; a 10 s video trimmed from 2 s to 5 s gives 3.
        if (getTimeRange() == null || !getTimeRange().isValid() || getTimeRange().getDuration() > getDurationSeconds()) return getDurationSeconds();
        return getTimeRange().getDuration();
    }

    /**
     * The lazily made default has both videoSize and videoQuality set to null.
     */
    public final TuSDKVideoEncoderSetting getEncoderSetting() {
        if (encoderSetting == null) {
            encoderSetting = TuSDKVideoEncoderSetting.a();
            encoderSetting.videoQuality = null;
            encoderSetting.videoSize = null;
        }
        return encoderSetting;
    }

    /**
     * Applies a filter code now; subclasses may defer it.
     */
    public void applyCodeDelayed(String code) {
        // Passing true makes applyFilter call onFinish after the swap.
        loadFilter(code, true);
    }

    protected void attachFilter(org.lasque.tusdk.core.seles.tusdk.FilterWrap filter){
        // Passes the current view, which is null when there is no holder or after onRelease.
        filter.attachView(view);
    }

    public void setWaterMarkPosition(TuSdkWaterMarkOption.WaterMarkPosition waterMarkPosition) {
        this.waterMarkPosition = waterMarkPosition;
    }

    public long getTrimmedEndTime() {
        // Returns the length of the trim range in microseconds, with the same fallbacks to the
        // full duration as getTrimmedDurationSeconds.
        if (getTimeRange() == null || !getTimeRange().isValid() || getTimeRange().getDurationUs() > getDurationUs()) return getDurationUs();
        return getTimeRange().getDurationUs();
    }

    /**
     * Null and ranges failing isValid() are ignored, so an existing range cannot be cleared through this
     * method.
     */
    public void setTimeRange(org.lasque.tusdk.video.editor.TimeRange timeRange) {
        if (timeRange != null) {
            if (!timeRange.isValid()) {
                return;
            }
            this.timeRange = timeRange;
        }
    }

    public void seekTo(long time) {
        // Negative times and calls made before a decoder exists are ignored.
        if (time >= 0) {
            if (decoder == null) {
                return;
            }
            decoder.seekTo(time);
        }
    }

    /**
     * Queues a task that runs on the render thread in {@link #onDrawFrame(GL10)}.
     */
    @Override
    protected void enqueue(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }

    /**
     * 视频时长 (秒)
     */
    public float getDurationSeconds() {
        if (decoder != null) {
            // The decoder reports microseconds, so 2,500,000 becomes 2.5 seconds.
            return decoder.getDurationUs() / 1000000f;
        } else {
            return 0;
        }
    }

    public long getDurationUs() {
        if (decoder == null) {
            return 0;
        } else {
            return decoder.getDurationUs();
        }
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public TuSdkWaterMarkOption.WaterMarkPosition getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // The EGL context of the view's render thread is kept for getEglContext.
        eglContext = GlUtils.currentEglContext();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued tasks run first, so the newest frame is latched and drawn into the output
        // framebuffer before renderFrame passes it on. The queue state is read before draining, so
        // frame timing happens only for draws with no queued task. Targets receive
        // elapsedRealtimeNanos converted to microseconds.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        boolean isQueueEmpty = isQueueEmpty();
        drainQueue();

        if (!frameAvailable) {
            return;
        }

        org.lasque.tusdk.core.utils.Stopwatch frameStart = logFrameTime && isQueueEmpty
                ? org.lasque.tusdk.core.utils.Stopwatch.start()
                : null;
        renderFrame(SystemClock.elapsedRealtimeNanos() / 1000L);
        recordFrameTime(frameStart);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        // This callback can arrive off the render thread, so only the flag is set here;
        // updateTexImage needs the texture's GL context current, hence the queued task, and
        // requestRender wakes the dirty-mode view to drain it.
        markFrameAvailable();
        enqueue(new Runnable() {
            @Override
            public void run() {
                surfaceTexture.updateTexImage();
                drawFrame();
            }
        });
        requestRender();
    }

    public TuSDKVideoTimeEffectController getTimeEffectController() {
        return timeEffectController;
    }

    public TuSDKMoviePacketReader.ReadMode getReadMode() {
        return readMode;
    }
}
