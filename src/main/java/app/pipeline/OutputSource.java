package app.pipeline;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.gl.GlFramebuffer;
import app.gl.GlUtils;
import app.geometry.Size;

import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.core.utils.Logger;

/**
 * 输出
 */
public abstract class OutputSource {
    /**
     * 渲染状态
     */
    protected Size pendingState = new Size();

    /**
     * 处理状态
     *
     * @see OutputSource#setProcessing(boolean)
     */
    private boolean processing;
    /**
     * 输入大小
     */
    protected Size inputTextureSize = new Size();
    /**
     * 输出大小
     */
    protected Size outputTextureSize = new Size();
    /**
     * 运行队列
     */
    private final BlockingQueue<Runnable> runQueue = new LinkedBlockingQueue<>();
    /**
     * 输出的目标
     */
    protected final List<GlUtils.FilterTarget> targets = new ArrayList<>();
    /**
     * 等待添加的输出目标
     */
    protected final List<GlUtils.FilterTarget> pendingTargets = new ArrayList<>();
    /**
     * 输出目标索引数组
     */
    protected final List<Integer> targetIndices = new ArrayList<>();
    /**
     * 输入缓存
     */
    protected GlFramebuffer framebuffer;
    public GlFramebuffer getFramebuffer() {
        return framebuffer;
    }

    /**
     * 完成状态
     */
    private boolean done;
    /**
     * 是否已经启用输出
     */
    private boolean enabled = true;
    /**
     * 是否所有输出目标已经准备好
     */
    protected boolean allTargetsReady = true;
    /**
     * 输出是否已经就绪
     */
    protected boolean outputReady;
    /**
     * 是否跳过渲染处理
     */
    protected boolean bypass = false;

    private GlFramebuffer.TextureOptions textureParams = new GlFramebuffer.TextureOptions();

    /**
     * 运行队列是否为空
     */
    protected boolean isQueueEmpty() {
        return runQueue.isEmpty();
    }

    public boolean getProcessing() {
        return processing;
    }

    public void setProcessing(boolean isProcessing) {
        processing = isProcessing;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 释放
     */
    protected abstract void onRelease();
    /**
     * 对象销毁时移除所有输出目标
     */
    @Override
    protected void finalize() throws Throwable {
        // removeAllTargets only enqueues its work, so the targets are cleared only if drainQueue
        // runs after this.
        release();
        removeAllTargets();
        super.finalize();
    }

    /**
     * 释放对应渲染资源
     */
    public void release() {
        onRelease();
    }


    public boolean isDone() {
        return done;
    }

    public void setDone(boolean isDone) {
        done = isDone;
    }

    public Bitmap captureBitmap() {
        return null;
    }

    /**
     * Callback for when the new output size is known
     */
    public void onOutputSizeChanged(Size size) {
    }

    /**
     * Callback for when the known input size changes
     */
    public void onInputSizeChanged(Size state) {
    }

    /**
     * Callback for when output should be prepared for rendering passes
     */
    public void onBeforeRender() {
    }

    /**
     * 直接使用输入源
     */
    public boolean canUseDirectInput() {
        return false;
    }

    /**
     * 清除使用过的缓存
     */
    public void clearFramebuffer() {
        framebuffer = null;
    }

    /**
     * Runs any blocking tasks in the synchronous queue
     */
    protected void drainQueue() {
        Runnable runnable;
        // This checks for emptiness and then takes, so take() can block if another thread empties
        // the queue between the two calls.
        while (!runQueue.isEmpty()) {
            try {
                runnable = runQueue.take();
                runnable.run();
            } catch (InterruptedException ex) {
                // An interrupt is logged and draining continues. A runtime exception from a task
                // propagates and leaves the later tasks queued.
                Logger.exception(ex, "SelesOutput: %s", getClass());
            }
        }
    }

    /**
     * 将图片经当前输出处理后得到 Bitmap，当前对象不是输出目标时返回 null
     */
    public Bitmap processImage(Bitmap src) {
        // Only an output that is itself a FilterTarget can process an image; any other output
        // returns null.
        if (!(this instanceof GlUtils.FilterTarget)) return null;
        BitmapSource source = new BitmapSource(src);
        onOutputSizeChanged(source.getImageSize());
        onBeforeRender();
        GlUtils.FilterTarget self = (GlUtils.FilterTarget) this;
        source.addTargetAt(self, 0);
        source.processImage();
        Bitmap result = source.captureBitmap();
        // The temporary source is detached again after capture, so it is not kept as a target.
        source.removeTarget(self);
        return result;
    }

    /**
     * Adds a target to receive notifications when new frames are available.
     * <p>
     * The target is added at the texture index it reports as next available.
     *
     * @param newTarget The target for this output
     */
    public void addTarget(GlUtils.FilterTarget newTarget) {
        if (newTarget == null) {
            Logger.error("%s addTarget newTarget is null", this.getClass());
            return;
        }
        int nextAvailableTextureIndex = newTarget.nextAvailableTextureIndex();
        // Add the target
        addTargetAt(newTarget, nextAvailableTextureIndex);
        // A target that is already done also becomes the single target that getTarget returns.
        if (newTarget.isDone()) {
            setTarget(newTarget);
        }
    }

    /**
     * Adds a target at the given texture index. The target is added on the next queue run.
     *
     * @param newTarget       The target for this output
     * @param textureLocation The texture index used
     */
    public void addTargetAt(GlUtils.FilterTarget newTarget, final int textureLocation) {
        if (newTarget == null) {
            Logger.error("%s addTarget:newTarget:textureLocation is null", this.getClass());
            return;
        }
        // Duplicates are rejected whether the target is already attached or still waiting in
        // pendingTargets.
        if (!targets.contains(newTarget)) {
            if (pendingTargets.contains(newTarget)) {
                return;
            }

            pendingTargets.add(newTarget);
            // Any change to the target set resets outputTextureSize to an empty Size.
            outputTextureSize = new Size();
            enqueue(new Runnable() {
                @Override
                public void run() {
                    // The queue is FIFO, so a queued removal or removeAllTargets runs after the
                    // adds queued before it.
                    pendingTargets.remove(newTarget);
                    setInputFramebuffer(newTarget, textureLocation);
                    targets.add(newTarget);
                    targetIndices.add(textureLocation);
                    // Readiness only ever goes from true to false here. Only removeAllTargets sets
                    // it back to true; removeTarget does not.
                    allTargetsReady = allTargetsReady && newTarget.isReady();
                }
            });
        }
    }

    public List<GlUtils.FilterTarget> getTargets() {
        // Returns a copy, so callers cannot change the live list.
        return new ArrayList<>(targets);
    }

    /**
     * Set the texture params for this output
     *
     * @see OutputSource#getTextureParams()
     */
    public void setTextureParams(GlFramebuffer.TextureOptions value) {
        textureParams = value;
    }

    public GlFramebuffer.TextureOptions getTextureParams() {
        return textureParams;
    }

    /**
     * Set the target
     */
    public void setTarget(GlUtils.FilterTarget target) {
        this.target = target;
    }

    public GlUtils.FilterTarget getTarget() {
        return target;
    }

    private GlUtils.FilterTarget target;

    /**
     * Enqueues a queue to be run asynchronously to rendering
     */
    protected void enqueue(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        synchronized (runQueue) {
            runQueue.add(runnable);
        }
    }

    /**
     * Removes a target. The target will no longer receive updates for newly available data.
     *
     * @param targetToRemove The target to remove
     */
    public void removeTarget(final GlUtils.FilterTarget targetToRemove) {
        if (targetToRemove == null) {
            return;
        }
        // A target still waiting in pendingTargets is not in targets yet, so removing it here has
        // no effect.
        if (!targets.contains(targetToRemove)) {
            return;
        }
        // Clearing the single target happens at once. Detaching from the lists waits for the
        // queue.
        if (targetToRemove.equals(target)) {
            target = null;
        }
        outputTextureSize = new Size();
        final int index = targets.indexOf(targetToRemove);
        // targets and targetIndices are kept in the same order, so one position finds the texture
        // slot for that target.
        final int textureIndex = targetIndices.get(index);
        enqueue(new Runnable() {
            @Override
            public void run() {
                // Release the texture from the target
                targetToRemove.setInputSize(new Size(), textureIndex);
                targetToRemove.setInputRotation(ImageOrientation.Up, textureIndex);
                // The position is looked up when the task runs: removals queued before it have
                // already shifted the lists.
                targetIndices.remove(targets.indexOf(targetToRemove));
                targets.remove(targetToRemove);
                targetToRemove.onDetached();
            }
        });
    }

    /**
     * Release the existing targets and clear them for new ones
     */
    public void removeAllTargets() {
        outputTextureSize = new Size();
        enqueue(new Runnable() {
            @Override
            public void run() {
                // Targets are reset to an empty size and Up rotation. onDetached is not called
                // here, and pendingTargets is left untouched.
                int count = targets.size();
                for (int i = 0; i < count; i++) {
                    GlUtils.FilterTarget target = targets.get(i);
                    int texIndex = targetIndices.get(i);
                    target.setInputSize(new Size(), texIndex);
                    target.setInputRotation(ImageOrientation.Up, texIndex);
                }
                targets.clear();
                targetIndices.clear();
                allTargetsReady = true;
            }
        });
    }

    /**
     * 将当前缓存设置给所有已启用的输出目标
     */
    public void updateTargets() {
        // This iterates over a copy but reads targetIndices by position, which relies on both
        // lists staying in the same order.
        List<GlUtils.FilterTarget> currentTargets = getTargets();
        int count = currentTargets.size();

        for (int i = 0; i < count; i++) {
            GlUtils.FilterTarget target = currentTargets.get(i);
            // Disabled targets keep whatever framebuffer they last received.
            if (target.isEnabled()) {
                int index = targetIndices.get(i);
                setInputFramebuffer(target, index);
            }
        }
    }

    public void setInputFramebuffer(GlUtils.FilterTarget target, int location) {
        if (target != null) {
            target.setInputFramebuffer(getFramebuffer(), location);
        } else {
            Logger.error("%s setInputFramebufferForTarget target is null", this.getClass());
        }
    }

    /**
     * Apply the texture params to the current framebuffer.
     */
    public void applyTextureParams(GlFramebuffer.TextureOptions params) {
        if (params == null) {
            return;
        }
        // The params are stored even when there is no framebuffer to apply them to yet.
        textureParams = params;

        // In GL a texture id of 0 means no texture, so parameters are set only on a real texture.
        if (framebuffer != null && framebuffer.getTextureId() > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffer.getTextureId());
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureParams.wrapS);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureParams.wrapT);
            // Unbinding afterwards keeps this texture from staying bound for later GL calls.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }
}
