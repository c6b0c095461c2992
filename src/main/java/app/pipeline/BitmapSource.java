/*
 * Feeds a single bitmap into the filter chain. processImage uploads it into a new framebuffer on
 * the calling GL thread, gives each target its rotation, size and framebuffer, then signals one
 * frame at time 0. Targets that are output sources are asked beforehand to keep their next output,
 * which captureBitmap and getPixelBuffer then read from the first such target. GL calls are made
 * directly, so processImage must run on a thread with a current context.
 */
package app.pipeline;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

import app.geometry.Size;
import app.gl.GlFramebuffer;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 图片输入源：把位图上传为纹理，交给输出目标处理
 */
public class BitmapSource extends OutputSource
{
    private Bitmap bitmap;
    private final boolean smooth;
    private final boolean recycle;
    /**
     * Both sizes stay null until they are set; getOutputSize then falls back to the image size.
     */
    private Size inputSize;
    private Size targetSize;
    private ImageOrientation orientation = ImageOrientation.Up;
    private Runnable preProcessAction;

    public BitmapSource(Bitmap bitmap)
    {
        this(bitmap, false);
    }

    public BitmapSource(Bitmap bitmap, boolean smooth)
    {
        this(bitmap, smooth, false);
    }

    /**
     * @param smooth 上传纹理使用线性缩小过滤
     * @param recycle 处理后回收位图
     */
    public BitmapSource(Bitmap bitmap, boolean smooth, boolean recycle)
    {
        this.bitmap = bitmap;
        this.smooth = smooth;
        this.recycle = recycle;
    }

    public Size getImageSize()
    {
        return Size.of(bitmap);
    }

    /** 裁剪后的输入尺寸 */
    public void setInputSize(Size size)
    {
        inputSize = size;
    }

    public void setTargetSize(Size size)
    {
        targetSize = size;
    }

    /** 输出尺寸：目标尺寸，其次输入尺寸，最后图片尺寸 */
    public Size getOutputSize()
    {
        // For example, with no target size and an input size of 640x480 the result is 640x480; a
        // 0x0 size counts as unset. Only the size reported to targets changes: the texture always
        // has the bitmap's own size.
        if (targetSize != null && targetSize.isValid()) return targetSize;
        if (inputSize != null && inputSize.isValid()) return inputSize;
        return getImageSize();
    }

    public void setOrientation(ImageOrientation orientation)
    {
        // Null falls back to Up, so targets always receive an orientation.
        this.orientation = orientation == null ? ImageOrientation.Up : orientation;
    }

    public void setPreProcessAction(Runnable action)
    {
        preProcessAction = action;
    }

    /** 处理图片：目标在下一帧后留存输出，供 captureBitmap 读取 */
    public void processImage()
    {
        drainQueue();
        // Queued work is drained even when there is no bitmap, such as after onRelease.
        if (bitmap == null) return;
        for (app.gl.GlUtils.FilterTarget target : targets)
        {
            // Each output source arms its read-back before the frame is rendered, so captureBitmap
            // returns this frame's result.
            if (target instanceof OutputSource) ((OutputSource) target).onBeforeRender();
        }
        // Runs on every processImage call, before the upload.
        if (preProcessAction != null) preProcessAction.run();

        GlFramebuffer.TextureOptions options = new GlFramebuffer.TextureOptions();
        // Without smooth, shrinking samples the nearest texel; with it, the default texture
        // options apply.
        if (!smooth) options.minFilter = GLES20.GL_NEAREST;
        framebuffer = new GlFramebuffer(getImageSize(), options, true);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTextureId());
        // Uploads the bitmap at its own size and format into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels now live in the texture, so the bitmap can be recycled right after the
        // upload.
        if (recycle) bitmap.recycle();

        Size size = getOutputSize();
        // Every target gets its rotation, size and framebuffer before any is told a frame is
        // ready; a target's rotation must come before its size, because ImageFilter swaps the
        // sides based on it.
        for (int i = 0; i < targets.size(); i++)
        {
            int index = targetIndices.get(i);
            targets.get(i).setInputRotation(orientation, index);
            targets.get(i).setInputSize(size, index);
            targets.get(i).setInputFramebuffer(framebuffer, index);
        }
        for (int i = 0; i < targets.size(); i++)
        {
            // A still image has no timeline, so the frame time is 0.
            targets.get(i).newFrameReady(0, targetIndices.get(i));
        }
    }

    /** 第一个输出目标处理后的图片 */
    @Override
    public Bitmap captureBitmap()
    {
        for (app.gl.GlUtils.FilterTarget target : targets)
        {
            // Only the first output-source target is read; the result is null if there is none or
            // if it has not captured anything yet.
            if (target instanceof OutputSource) return ((OutputSource) target).captureBitmap();
        }
        return null;
    }

    public IntBuffer getPixelBuffer()
    {
        Bitmap result = captureBitmap();
        if (result == null) return null;
        // One int per pixel; copyPixelsToBuffer writes the bitmap's raw pixels, and resetting the
        // position lets the reader start at the first pixel.
        IntBuffer pixels = IntBuffer.allocate(result.getWidth() * result.getHeight());
        result.copyPixelsToBuffer(pixels);
        pixels.position(0);
        return pixels;
    }

    @Override
    protected void onRelease()
    {
        // Destroys this source's framebuffer and drops the bitmap reference without recycling it;
        // after this, processImage does nothing beyond draining the queue.
        if (framebuffer != null) framebuffer.destroy();
        framebuffer = null;
        bitmap = null;
    }
}
