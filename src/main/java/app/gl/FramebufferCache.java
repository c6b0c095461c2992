/*
 * Pools framebuffers and textures so they can be reused, with a queue for each key built from
 * size, texture options and the texture-only flag. fetchFramebuffer first deletes the GL ids that
 * deleteFramebuffer recorded earlier, then takes a matching pooled object or creates one, and
 * locks it. returnFramebuffer resets the object's lock count and puts it back in the queue for its
 * own key. releaseAll destroys everything pooled, flushes pending deletions and empties the map.
 * The GL deletions run on whichever thread calls fetchFramebuffer or releaseAll, so that thread
 * needs a current GL context.
 */
package app.gl;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.geometry.Size;
import app.gl.GlFramebuffer.TextureOptions;

import org.lasque.tusdk.core.utils.Logger;

public class FramebufferCache
{
    /** 纹理队列集合 */
    private final Map<String, BlockingQueue<GlFramebuffer>> queueMap = Collections.synchronizedMap(new HashMap<String, BlockingQueue<GlFramebuffer>>());
    /** 待处理纹理缓存IDS */
    private final ArrayList<Integer> pendingTextureIds = new ArrayList<Integer>();
    /** 待处理帧缓存IDS */
    private final ArrayList<Integer> pendingFramebufferIds = new ArrayList<Integer>();

    /** 获取或创建一个纹理队列 */
    private BlockingQueue<GlFramebuffer> getOrCreateQueue(String tagName)
    {
        BlockingQueue<GlFramebuffer> queue = queueMap.get(tagName);
        // A missing key gets a new empty queue stored in the map, so a later returnFramebuffer
        // with the same key finds this queue.
        if (queue == null)
        {
            queue = new LinkedBlockingQueue<GlFramebuffer>();
            queueMap.put(tagName, queue);
        }
        return queue;
    }

    /** 删除列表中所有的帧 */
    private void deleteFramebuffers(ArrayList<Integer> framebuffers)
    {
        // Convert List<Integer> to int[]
        int[] intFramebuffers = new int[framebuffers.size()];
        // GLES20 takes a plain int array with an offset, so the boxed ids are copied one by one
        // and the count passed is the list size.
        for (int i = 0, len = intFramebuffers.length; i < len; i++)
        {
            intFramebuffers[i] = framebuffers.get(i);
        }
        GLES20.glDeleteFramebuffers(intFramebuffers.length, intFramebuffers, 0);
    }

    /** 删除列表中所有的纹理 */
    private void deleteTextures(List<Integer> textures)
    {
        // 将 List<Integer> 转换为 int 数组
        int[] textureId = new int[textures.size()];
        for (int i = 0, len = textureId.length; i < len; i++)
        {
            textureId[i] = textures.get(i);
        }
        GLES20.glDeleteTextures(textureId.length, textureId, 0);
    }

    /** 生成纹理缓存Key */
    private String cacheKey(Size size, TextureOptions textureOptions, boolean onlyTexture)
    {
        // For a 100x50 size this gives "100x50-" followed by the seven option values joined by
        // colons, so two requests share a queue only when every one of these values matches.
        String key = String.format("%sx%s-%s:%s:%s:%s:%s:%s:%s", size.width, size.height,
                textureOptions.minFilter, textureOptions.magFilter, textureOptions.wrapS,
                textureOptions.wrapT, textureOptions.internalFormat, textureOptions.format,
                textureOptions.type);
        // The suffix keeps texture-only objects, whose framebufferId is 0, apart from
        // framebuffer-backed ones with the same size and options.
        if (onlyTexture)
        {
            key += "-NOFB";
        }
        return key;
    }

    /** 刷新待删除的纹理和帧 */
    private void flushPendingDeletions()
    {
        if (pendingTextureIds.size() > 0)
        {
            // Copies of the lists are passed and the originals cleared afterwards; each delete
            // runs only when its list has ids, so an empty list never reaches GL.
            deleteTextures(new ArrayList<Integer>(pendingTextureIds));
            pendingTextureIds.clear();
        }

        if (pendingFramebufferIds.size() > 0)
        {
            deleteFramebuffers(new ArrayList<Integer>(pendingFramebufferIds));
            pendingFramebufferIds.clear();
        }
    }

    /** fetch framebuffer 根据缓存key获取纹理缓存 */
    public GlFramebuffer fetchFramebuffer(Size size, TextureOptions textureOptions, boolean onlyTexture)
    {
        // 1 刷新待删除的纹理和帧
        flushPendingDeletions();
        // 2 根据参数生成key
        String cacheKey = cacheKey(size, textureOptions, onlyTexture);
        // 3 根据生成后的key 获取纹理队列
        BlockingQueue<GlFramebuffer> queue = getOrCreateQueue(cacheKey);
        GlFramebuffer framebuffer = null;
        // The loop ends once an object is taken or the queue is empty; take() is reached only
        // after isEmpty() is false, and an interrupt is logged before the loop checks again.
        while (framebuffer == null && !queue.isEmpty())
        {
            try
            {
                framebuffer = queue.take();
            }
            catch (InterruptedException ex)
            {
                Logger.exception(ex, "%s fetchFramebuffer: %s", getClass(), cacheKey);
            }
        }
        // 4 如果队列中没有配置对应的纹理 则创建
        if (framebuffer == null) framebuffer = new GlFramebuffer(size, textureOptions, onlyTexture);
        // A new object starts at lock count 0 and a pooled one was reset to 0 on return, so either
        // way the caller receives a lock count of 1.
        framebuffer.lock();

        return framebuffer;
    }

    /** fetch framebuffer 根据缓存key获取纹理缓存 */
    public GlFramebuffer fetchFramebuffer(Size size, boolean onlyTexture)
    {
        // Uses the default options: linear filtering, clamp-to-edge wrapping and RGBA
        // unsigned-byte storage.
        return fetchFramebuffer(size, new TextureOptions(), onlyTexture);
    }

    /** 功能说明 : 清空所有纹理帧缓存 */
    public void releaseAll()
    {
        for (BlockingQueue<GlFramebuffer> queue : queueMap.values())
        {
            while (!queue.isEmpty())
            {
                try
                {
                    queue.take().destroy();
                }
                catch (InterruptedException ex)
                {
                    Logger.exception(ex);
                }
            }
        }
        // Flushing after the loop deletes every id queued before this point.
        flushPendingDeletions();
        // Clearing the map drops the now empty queues, so later fetches start with new ones.
        queueMap.clear();
    }

    /** Return framebuffer. */
    public void returnFramebuffer(GlFramebuffer framebuffer)
    {
        if (framebuffer == null) return;

        // Resetting here means the lock taken in the next fetchFramebuffer starts again from 0.
        framebuffer.resetLockCount();
        // The key is rebuilt from the object's own size, options and flag, so it goes back to the
        // queue that a matching fetch reads.
        BlockingQueue<GlFramebuffer> matchingQueue = getOrCreateQueue(cacheKey(framebuffer.getSize(),
                framebuffer.getTextureOptions(), framebuffer.getTextureOnly()));
        matchingQueue.add(framebuffer);
    }

    /**
     * Queue the framebuffer and texture ids of a framebuffer for deletion.
     *
     * @param framebuffer
     */
    public void deleteFramebuffer(GlFramebuffer framebuffer)
    {
        if (framebuffer == null) return;
        // A zero id is skipped, as in a texture-only object whose framebufferId is 0, so only real
        // GL names are queued.
        if (framebuffer.getFramebufferId() != 0) pendingFramebufferIds.add(framebuffer.getFramebufferId());
        if (framebuffer.getTextureId() != 0) pendingTextureIds.add(framebuffer.getTextureId());
    }
}
