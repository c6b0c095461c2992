package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlUtils;
import app.transcode.sync.SyncVideoEncodeListener;
import filter.VideoFilter;
import output.MediaWriter;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's video encoder. Compression is not rebuilt: each frame drawn to its
 * render target is read back as raw RGBA and written to the video track at the time it was
 * rendered for.
 */
public class VideoEncoder
{
    private MediaWriter writer;
    private Size outputSize;
    private VideoEncoderListener listener;
    private SyncVideoEncodeListener sync;
    private GlFramebuffer frame;
    private boolean completed;

    private final GlUtils.FilterTarget renderTarget = new GlUtils.FilterTarget()
    {
        @Override
        public void newFrameReady(long frameTime, int textureIndex)
        {
        }

        @Override
        public void setInputFramebuffer(GlFramebuffer framebuffer, int textureIndex)
        {
            if (frame != null) frame.unlock();
            frame = framebuffer;
            if (frame != null) frame.lock();
        }

        @Override
        public void setInputSize(Size size, int textureIndex)
        {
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
            return outputSize;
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
            return true;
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
    };

    /** 0, or -1 when the format is not a video format with a size */
    public int setOutputFormat(MediaFormat format)
    {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (mime == null || !mime.startsWith("video/") || !format.containsKey(MediaFormat.KEY_WIDTH) || !format.containsKey(MediaFormat.KEY_HEIGHT)) return -1;
        outputSize = Size.create(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
        writer = new MediaWriter(format);
        return 0;
    }

    public Size getOutputSize()
    {
        return outputSize;
    }

    public void setFilter(VideoFilter filter)
    {
    }

    public void setListener(VideoEncoderListener listener)
    {
        this.listener = listener;
    }

    public void setSync(SyncVideoEncodeListener sync)
    {
        this.sync = sync;
    }

    public GlUtils.FilterTarget getRenderTarget()
    {
        return renderTarget;
    }

    /** the encoder surface is ready on the calling thread */
    public void start(EGLContext sharedContext)
    {
        completed = false;
        if (listener != null) listener.onSurfaceCreated(null, null);
    }

    public MediaWriter getTrackWriter()
    {
        return writer;
    }

    /** draws the frame for the time (ns) */
    public void requestRender(long timeNs)
    {
        if (listener != null) listener.onEncoderDrawFrame(timeNs / 1000L, false);
    }

    /** writes the drawn frame at the time (µs) */
    public void swapBuffers(long timeUs)
    {
        ByteBuffer pixels = ByteBuffer.allocateDirect(outputSize.width * outputSize.height * 4).order(ByteOrder.nativeOrder());
        if (frame != null)
        {
            frame.activateFramebuffer();
            GLES20.glReadPixels(0, 0, outputSize.width, outputSize.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, pixels.capacity(), timeUs, 0);
        writer.writeBuffer(pixels, info, null);
        if (sync != null) sync.onVideoEncodeUpdated(info);
        if (listener != null) listener.onEncoderUpdated(info);
    }

    /** no new input before the next file */
    public void prepareNextInput()
    {
        if (frame != null) frame.unlock();
        frame = null;
    }

    public void signalEndOfInputStream()
    {
        if (completed) return;
        completed = true;
        if (listener != null) listener.onEncoderDrawFrame(0, true);
        if (sync != null) sync.onVideoEncodeCompleted();
        if (listener != null) listener.onEncoderCompleted(null);
    }

    public void release()
    {
        prepareNextInput();
        listener = null;
    }
}
