/*
 * Renders one input texture through a shader program into a framebuffer from the current thread's
 * cache, then hands that framebuffer to every enabled target. Upstream calls setInputRotation,
 * setInputSize and setInputFramebuffer first, then newFrameReady. newFrameReady builds the program
 * on first use on the rendering thread, draws, drops its hold on the input, and gives size and
 * framebuffer to all targets before telling them a frame is ready. The uniform setters wrap their
 * GL calls in Runnables passed to enqueue, and newFrameReady calls drainQueue before drawing.
 * onBeforeRender arms a one-shot read-back of the next output into a bitmap.
 */
package app.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.geometry.Point2f;
import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlProgram;
import app.gl.GlUtils;
import app.pipeline.FilterOutput;

import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 单输入滤镜：用着色器程序把输入纹理画进输出帧缓冲，再交给各输出目标
 */
public class ImageFilter extends FilterOutput
{
    /**
     * Passes the position through unchanged and copies the xy of inputTextureCoordinate to
     * textureCoordinate; these attribute names must match the ones added in validateAttributes and
     * looked up in onInit.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nvarying vec2 textureCoordinate;\n\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    /** 顶点顺序：左下、右下、左上、右上 */
    public static final float[] NORMAL_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * A clip-space quad covering the whole target, in the same corner order as NORMAL_TEX_COORDS,
     * so four vertices drawn as a triangle strip fill the output.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /**
     * Locked in setInputFramebuffer and unlocked by releaseInputTexture after the draw; when null,
     * texture 0 is bound.
     */
    protected GlFramebuffer inputTexture;
    /**
     * Drives both the texture coordinates used for drawing and whether adjustSize swaps width and
     * height.
     */
    protected ImageOrientation orientation = ImageOrientation.Up;
    protected GlProgram program;

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * These two are indices in the program's attribute list, which are also their bound locations;
     * textureLocation is a GL uniform location, and -1 if the shader has no inputImageTexture.
     */
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private final FloatBuffer vertexBuffer = createFloatBuffer(VERTICES);
    /**
     * Rewritten before every draw, because the orientation can change between frames.
     */
    private final FloatBuffer texCoordBuffer = createFloatBuffer(NORMAL_TEX_COORDS);
    /**
     * Starts at 0x0 and changes only through setInputSize when the adjusted size differs.
     */
    private Size inputSize = new Size();
    /**
     * One-shot flag: it is set by onBeforeRender and cleared on the next newFrameReady, which
     * reads the output back.
     */
    private boolean captureRequested;
    private Bitmap capturedBitmap;
    private FrameCallback frameCallback;

    /**
     * 一帧处理完成的回调
     */
    public interface FrameCallback
    {
        void onFrameProcessed(ImageFilter filter, long time);
    }

    public ImageFilter(String fragmentShader)
    {
        this(DEFAULT_VERTEX_SHADER, fragmentShader);
    }

    public ImageFilter(String vertexShader, String fragmentShader)
    {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public static FloatBuffer createFloatBuffer(float[] values)
    {
        // GL vertex pointers need a direct buffer in native byte order, at 4 bytes per float;
        // resetting the position to 0 makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** 按方向旋转/镜像的纹理坐标 */
    public static float[] getTextureCoords(ImageOrientation orientation)
    {
        // The clone keeps the shared constant unchanged; a null orientation yields the unrotated
        // coordinates.
        float[] coords = NORMAL_TEX_COORDS.clone();
        if (orientation == null) return coords;
        // Each quarter turn maps (x, y) to (y, 1 - x). For a 90-degree orientation, turns is 1:
        // the corners (0,0), (1,0), (0,1), (1,1) become (0,1), (0,0), (1,1), (1,0). Integer
        // division means 270 gives 3 turns.
        int turns = orientation.getDegree() / 90;
        for (int t = 0; t < turns; t++)
        {
            for (int i = 0; i < coords.length; i += 2)
            {
                float x = coords[i];
                coords[i] = coords[i + 1];
                coords[i + 1] = 1f - x;
            }
        }
        // Mirroring flips x after the rotation, so a mirrored 90-degree orientation turns the
        // first corner from (0,1) into (1,1).
        if (orientation.isMirrored())
        {
            for (int i = 0; i < coords.length; i += 2) coords[i] = 1f - coords[i];
        }
        return coords;
    }

    /** 在渲染线程上建立着色器程序 */
    protected void onInit()
    {
        // createProgram can return a program cached for this thread and these shader sources,
        // which may already be linked; attributes are bound and the program linked only when it is
        // not yet initialized.
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        if (!program.isInitialized())
        {
            // Attribute bindings take effect at link time, so they must be added before link;
            // subclasses override this to add extra attributes in the same step.
            validateAttributes();
            if (!program.link()) Logger.error("Filter shader link failed: %s", getClass());
        }
        // attributeIndex returns the position in the list that addAttribute used as the bound
        // location, so position is 0 and inputTextureCoordinate is 1 here.
        positionLocation = program.attributeIndex("position");
        texCoordLocation = program.attributeIndex("inputTextureCoordinate");
        textureLocation = program.uniformIndex("inputImageTexture");
        GlUtils.useProgram(program);
        // The arrays are enabled once; drawInto and bindInputTexture set their pointers again on
        // every draw.
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
    }

    protected void validateAttributes()
    {
        program.addAttribute("position");
        program.addAttribute("inputTextureCoordinate");
    }

    protected void bindInputTexture()
    {
        // The texture is bound on unit 2 and the sampler is set to 2; the two values must stay
        // equal.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture == null ? 0 : inputTexture.getTextureId());
        GLES20.glUniform1i(textureLocation, 2);
        // clear resets position and limit so the recomputed coordinates overwrite the previous
        // ones from index 0.
        texCoordBuffer.clear();
        texCoordBuffer.put(getTextureCoords(orientation)).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    protected void releaseInputTexture()
    {
        // Balances the lock taken in setInputFramebuffer.
        if (inputTexture != null) inputTexture.unlock();
    }

    /** 用 program 把当前输入画进 output */
    protected void drawInto(GlFramebuffer output)
    {
        // The order matters: make the program current, bind the output framebuffer, clear it to
        // opaque black, set the input and vertex pointers, then draw the four-vertex strip over
        // the whole output.
        GlUtils.useProgram(program);
        output.activateFramebuffer();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        bindInputTexture();
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void renderToTexture(Size size)
    {
        // The result is stored in the inherited framebuffer field that newFrameReady passes to
        // targets; subclasses override this method to draw in several passes.
        framebuffer = GlUtils.framebufferCache().fetchFramebuffer(size, getTextureParams(), false);
        drawInto(framebuffer);
    }

    @Override
    public void newFrameReady(long frameTime, int textureIndex)
    {
        // Queued uniform changes are applied before drawing, so they take effect on this frame.
        drainQueue();
        // program is null on the first frame and after onRelease, so the program is built here on
        // the rendering thread.
        if (program == null) onInit();
        Size size = getFrameSize();
        renderToTexture(size);
        releaseInputTexture();
        // The read-back happens after drawing and before the framebuffer is handed on and
        // unlocked.
        if (captureRequested)
        {
            captureRequested = false;
            capturedBitmap = framebuffer.readBitmap();
        }
        // 先把尺寸与纹理交给全部目标，再通知新帧
        for (int i = 0; i < targets.size(); i++)
        {
            GlUtils.FilterTarget target = targets.get(i);
            // Targets equal to getTarget(), and disabled targets, are skipped in both loops.
            if (target == getTarget() || !target.isEnabled()) continue;
            target.setInputSize(size, targetIndices.get(i));
            target.setInputFramebuffer(framebuffer, targetIndices.get(i));
        }
        // This releases only this filter's hold after the targets have been given the framebuffer;
        // an ImageFilter target takes its own lock in setInputFramebuffer.
        framebuffer.unlock();
        for (int i = 0; i < targets.size(); i++)
        {
            GlUtils.FilterTarget target = targets.get(i);
            if (target == getTarget() || !target.isEnabled()) continue;
            target.newFrameReady(frameTime, targetIndices.get(i));
        }
        // Runs only after every target has been told about the frame.
        if (frameCallback != null) frameCallback.onFrameProcessed(this, frameTime);
    }

    @Override
    public void setInputFramebuffer(GlFramebuffer texture, int textureIndex)
    {
        inputTexture = texture;
        // The lock is held until releaseInputTexture runs after the next draw.
        if (inputTexture != null) inputTexture.lock();
    }

    @Override
    public void setInputSize(Size size, int textureIndex)
    {
        // Asking for the same size again returns early, so onSizeChanged fires only on a real
        // change. A transposed orientation turns 1280x720 into 720x1280, so the orientation must
        // be set before the size, as BitmapSource does.
        Size rotated = adjustSize(size, textureIndex);
        if (rotated.equals(inputSize)) return;
        inputSize = rotated;
        onSizeChanged(inputSize);
    }

    /** 输入尺寸改变后调用 */
    public void onSizeChanged(Size size)
    {
    }

    /** 方向转置时交换宽高 */
    public Size adjustSize(Size size, int textureIndex)
    {
        Size out = Size.copy(size);
        if (orientation.isTransposed())
        {
            out.width = size.height;
            out.height = size.width;
        }
        return out;
    }

    @Override
    public void setInputRotation(ImageOrientation orientation, int textureIndex)
    {
        this.orientation = orientation;
    }

    @Override
    public int nextAvailableTextureIndex()
    {
        // With a single input, every source feeds slot 0.
        return 0;
    }

    @Override
    public Size createOutputFrame()
    {
        return new Size();
    }

    @Override
    public boolean wantsMonochromeInput()
    {
        return false;
    }

    @Override
    public void setCurrentlyReceivingMonochromeInput(boolean receiving)
    {
    }

    @Override
    public void onDetached()
    {
        // The detach passes on to every downstream target.
        for (GlUtils.FilterTarget target : getTargets()) target.onDetached();
    }

    public Size getFrameSize()
    {
        return inputSize;
    }

    /** 下一帧渲染后读取输出图像 */
    @Override
    public void onBeforeRender()
    {
        // BitmapSource calls this before it processes an image, so the output of that frame is
        // kept for captureBitmap.
        captureRequested = true;
    }

    @Override
    public Bitmap captureBitmap()
    {
        // This is null until a frame has been captured, and again after onRelease.
        return capturedBitmap;
    }

    public Bitmap getCapturedBitmap()
    {
        return capturedBitmap;
    }

    public void setFrameCallback(FrameCallback callback)
    {
        this.frameCallback = callback;
    }

    public void setFloatUniform(final float value, final int location, final GlProgram program)
    {
        // Uniforms belong to the program that is current, so the runnable makes the given program
        // current first; it runs when drainQueue is next called.
        enqueue(new Runnable()
        {
            @Override
            public void run()
            {
                GlUtils.useProgram(program);
                GLES20.glUniform1f(location, value);
            }
        });
    }

    public void setPointUniform(final Point2f point, final int location, final GlProgram program)
    {
        // point.x and point.y are read when the runnable runs, not here, so changes made to the
        // same Point2f before then are the ones that get used.
        enqueue(new Runnable()
        {
            @Override
            public void run()
            {
                GlUtils.useProgram(program);
                GLES20.glUniform2f(location, point.x, point.y);
            }
        });
    }

    @Override
    protected void onRelease()
    {
        // Only the reference is cleared; the next newFrameReady calls onInit again, which looks
        // the program up through createProgram.
        capturedBitmap = null;
        program = null;
    }
}
