/*
 * Turns frames written into a SurfaceTexture into framebuffer input for the targets. initGl
 * creates the external OES texture, the SurfaceTexture on it and a program that samples it;
 * onFrameAvailable only passes the signal on to the listener. On the GL thread that ran initGl,
 * updateTexImage then latches the newest frame. renderFrame draws that frame over a whole
 * framebuffer of inputSize and hands it to each target, so initGl must come before both.
 */
package app.pipeline;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.filter.ImageFilter;
import app.geometry.Size;
import app.gl.GlProgram;
import app.gl.GlUtils;

import org.lasque.tusdk.core.seles.extend.TextureConfig;

/**
 * 外部纹理渲染器：解码器画到 Surface 上的帧，经 OES 纹理画进帧缓冲交给目标
 */
public class GlRenderer extends OutputSource implements SurfaceTexture.OnFrameAvailableListener
{
    /**
     * Size of every framebuffer renderFrame fetches; only setTextureConfig changes it.
     */
    private Size inputSize = new Size();
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private GlProgram program;

    public void setTextureConfig(TextureConfig config)
    {
        if (config != null && config.getInputSize() != null) inputSize = config.getInputSize();
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener)
    {
        frameListener = listener;
    }

    public void addTarget(GlUtils.FilterTarget target, int textureLocation)
    {
        addTargetAt(target, textureLocation);
    }

    /** 在编码器的 GL 线程上创建纹理 */
    public void initGl()
    {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        program = GlUtils.createProgram(ImageFilter.DEFAULT_VERTEX_SHADER,
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        // A program that createProgram returns already initialised is used as it is; otherwise its
        // attributes are added, positions before texture coordinates as renderFrame's indices 0
        // and 1 expect, and then linked.
        if (!program.isInitialized())
        {
            program.addAttribute("position");
            program.addAttribute("inputTextureCoordinate");
            program.link();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture)
    {
        if (frameListener != null) frameListener.onFrameAvailable(texture);
    }

    public void updateTexImage()
    {
        // Queued tasks run before the frame is latched; updateTexImage needs the GL context
        // current on this thread.
        drainQueue();
        if (surfaceTexture != null) surfaceTexture.updateTexImage();
    }

    /** 画当前帧并通知目标，时间为微秒 */
    public void renderFrame(long timeUs)
    {
        framebuffer = GlUtils.framebufferCache().fetchFramebuffer(inputSize, getTextureParams(), false);
        framebuffer.activateFramebuffer();
        GlUtils.useProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The texture sits on unit 2 and the sampler uniform is set to 2 to match.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(program == null ? 0 : program.uniformIndex("inputImageTexture"), 2);
        // The four corners cover the viewport in triangle-strip order.
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, ImageFilter.createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f}));
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, ImageFilter.createFloatBuffer(ImageFilter.NORMAL_TEX_COORDS));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Every target gets the size and framebuffer before any is told a frame is ready, and this
        // renderer's own hold on the framebuffer is released in between.
        for (int i = 0; i < targets.size(); i++)
        {
            targets.get(i).setInputSize(inputSize, targetIndices.get(i));
            targets.get(i).setInputFramebuffer(framebuffer, targetIndices.get(i));
        }
        framebuffer.unlock();
        for (int i = 0; i < targets.size(); i++)
        {
            targets.get(i).newFrameReady(timeUs, targetIndices.get(i));
        }
    }

    @Override
    protected void onRelease()
    {
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = null;
    }
}
