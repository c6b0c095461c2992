package org.lasque.tusdk.core.seles.output;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlUtils;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's pixel read-back target: reads each frame it receives into an
 * IntBuffer and hands it to the frame listener.
 */
public class BufferOutput implements GlUtils.FilterTarget
{
    public interface OnFrameListener
    {
        boolean onFrameAvailable(BufferOutput output);
    }

    private OnFrameListener frameListener;
    private GlFramebuffer input;
    private Size size = new Size();
    private IntBuffer pixels;
    private boolean running;

    public void setFrameListener(OnFrameListener listener)
    {
        frameListener = listener;
    }

    @Override
    public void start()
    {
        running = true;
    }

    public void stop()
    {
        running = false;
    }

    public void destroy()
    {
        stop();
        pixels = null;
        frameListener = null;
    }

    public IntBuffer getPixelBuffer()
    {
        return pixels;
    }

    public Size getSize()
    {
        return size;
    }

    @Override
    public void newFrameReady(long frameTime, int textureIndex)
    {
        if (input == null) return;
        if (running && size.isValid())
        {
            if (pixels == null || pixels.capacity() != size.width * size.height) pixels = IntBuffer.allocate(size.width * size.height);
            input.activateFramebuffer();
            pixels.position(0);
            GLES20.glReadPixels(0, 0, size.width, size.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            if (frameListener != null) frameListener.onFrameAvailable(this);
        }
        input.unlock();
        input = null;
    }

    @Override
    public void setInputFramebuffer(GlFramebuffer framebuffer, int textureIndex)
    {
        input = framebuffer;
        if (input != null) input.lock();
    }

    @Override
    public void setInputSize(Size size, int textureIndex)
    {
        this.size = Size.copy(size);
    }

    @Override
    public void setInputRotation(ImageOrientation orientation, int textureIndex)
    {
    }

    @Override
    public int nextAvailableTextureIndex()
    {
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
    }

    @Override
    public boolean isEnabled()
    {
        return running;
    }

    @Override
    public boolean isDone()
    {
        return false;
    }

    @Override
    public void post(Runnable runnable)
    {
        runnable.run();
    }
}
