package org.lasque.tusdk.api.video.preproc.filter;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLContext;

import app.geometry.Size;
import app.pipeline.FilterOutput;
import points.PointGroup;

import org.lasque.tusdk.core.seles.output.FrameOutput;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

/**
 * Stand-in for the video SDK's frame processing base: a draw queue, the frame output a camera
 * texture is drawn into, and the filter engine that frame is pushed through.
 */
public abstract class OutputSource
{
    /**
     * The sticker group shown, paused while a still image is processed.
     */
    public static class StickerController
    {
        private long stickerGroupId = -1;

        public long getStickerGroupId()
        {
            return stickerGroupId;
        }

        public void pause()
        {
        }

        public void resume()
        {
        }
    }

    private final Queue<Runnable> drawQueue = new LinkedList<Runnable>();
    protected Size inputSize = new Size();
    protected boolean processing;
    protected CameraConfigs.CameraFacing cameraFacing = CameraConfigs.CameraFacing.Back;
    protected boolean mirrorFrontCamera = true;
    protected float deviceAngle;
    protected boolean flipOutput;
    protected ImageOrientation outputOrientation = ImageOrientation.Up;
    protected ImageOrientation inputOrientation = ImageOrientation.Up;
    protected EGLContext target;
    protected FrameOutput outputTarget;
    protected FilterWrap filterEngine;
    protected StickerController stickerController;

    protected void runOnDraw(Runnable task)
    {
        synchronized (drawQueue)
        {
            drawQueue.add(task);
        }
    }

    protected void drainQueue()
    {
        synchronized (drawQueue)
        {
            while (!drawQueue.isEmpty()) drawQueue.poll().run();
        }
    }

    protected void initialize()
    {
        outputTarget = new FrameOutput();
        filterEngine = FilterManager.getInstance().getFilterWrap("Normal");
        stickerController = new StickerController();
        updateOutputOrientation();
        onFilterWrapChanged();
    }

    /** the output framebuffer for the input size, bound for drawing */
    protected void prepareFramebuffer()
    {
        outputTarget.prepare(inputSize);
    }

    /** pushes the drawn frame through the filter engine */
    protected void renderFrame(long time)
    {
        FilterOutput head = filterEngine.getLastFilter();
        head.setInputRotation(outputTarget.getOutputOrientation(), 0);
        head.setInputSize(inputSize, 0);
        head.setInputFramebuffer(outputTarget.getFramebuffer(), 0);
        head.newFrameReady(time, 0);
    }

    protected void release()
    {
        onRelease();
        filterEngine = null;
        stickerController = null;
    }

    protected void onRelease()
    {
    }

    protected void onDestroy()
    {
    }

    protected void updateOutputOrientation()
    {
    }

    protected void onFilterWrapChanged()
    {
    }

    public void setInputSize(Size size)
    {
        inputSize = Size.copy(size);
    }

    /** face landmarks of the current frame; no face detector runs here */
    public PointGroup[] getPointGroups()
    {
        return null;
    }

    /** points come in preview coordinates when a preview size is known */
    public boolean needsPointScaling()
    {
        return getPreviewSize().isValid();
    }

    public Size getPreviewSize()
    {
        return inputSize;
    }

    public void showStickerGroup(StickerGroup group)
    {
        if (stickerController != null && group != null) stickerController.stickerGroupId = group.groupId;
    }
}
