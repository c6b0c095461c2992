package org.lasque.tusdk.core.seles.output;

import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlUtils;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's frame output: the framebuffer a camera frame is drawn into.
 */
public class FrameOutput
{
    private GlFramebuffer framebuffer;
    private ImageOrientation outputOrientation = ImageOrientation.Up;

    /** a framebuffer of the size, reused while the size stays */
    public GlFramebuffer prepare(Size size)
    {
        if (framebuffer == null || !framebuffer.getSize().equals(size))
        {
            if (framebuffer != null) framebuffer.unlock();
            framebuffer = GlUtils.framebufferCache().fetchFramebuffer(size, false);
        }
        framebuffer.activateFramebuffer();
        return framebuffer;
    }

    public GlFramebuffer getFramebuffer()
    {
        return framebuffer;
    }

    public ImageOrientation getOutputOrientation()
    {
        return outputOrientation;
    }

    public void setOutputOrientation(ImageOrientation orientation)
    {
        outputOrientation = orientation;
    }
}
