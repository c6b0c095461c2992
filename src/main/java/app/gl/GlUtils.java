/*
 * Keeps GL resources per thread. It holds a framebuffer cache for each thread, a map from EGL
 * contexts to the thread that registered them so that unregistering a context frees that thread's
 * cache, and a program table keyed by thread and shader sources. Framebuffers go back to the cache
 * of the thread that created them, whichever thread returns them. Access to the static maps goes
 * through synchronized methods. When a shared context is set, it is reported as the current target
 * instead of the thread's own context.
 */
package app.gl;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * GL 上下文工具：每个 EGL 上下文一个帧缓存池与着色器程序表
 */
public class GlUtils
{
    /** 线程 -> 帧缓存池；GL 上下文只在其线程上为当前上下文 */
    private static final Map<Long, FramebufferCache> caches = new HashMap<Long, FramebufferCache>();
    /**
     * Maps each registered context to the id of the thread that registered it.
     */
    private static final Map<EGLContext, Long> contexts = new HashMap<EGLContext, Long>();
    /**
     * Keyed by thread id plus both shader sources.
     */
    private static final Map<String, GlProgram> programs = new HashMap<String, GlProgram>();
    private static EGLContext sharedContext;

    /**
     * 滤镜输入
     */
    public interface FilterTarget
    {
        /**
         * Sources call the setters first (rotation, size, framebuffer) and newFrameReady last, as
         * BitmapSource does; textureIndex selects the input slot.
         */
        void newFrameReady(long frameTime, int textureIndex);

        void setInputFramebuffer(GlFramebuffer framebuffer, int textureIndex);

        void setInputSize(Size size, int textureIndex);

        void setInputRotation(ImageOrientation orientation, int textureIndex);

        int nextAvailableTextureIndex();

        Size createOutputFrame();

        boolean wantsMonochromeInput();

        void setCurrentlyReceivingMonochromeInput(boolean receiving);

        /** 输入是否已经就绪 */
        default boolean isReady()
        {
            return true;
        }

        /** 是否原样输出输入画面 */
        default boolean isPassThrough()
        {
            return false;
        }

        /** 开始处理 */
        default void start()
        {
        }

        /** 从输出源上移除之后 */
        void onDetached();

        boolean isEnabled();

        boolean isDone();

        void post(Runnable runnable);
    }

    public static EGLContext currentEglContext()
    {
        EGLContext context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        // EGL_NO_CONTEXT is turned into null so callers can test with a null check.
        return context == EGL10.EGL_NO_CONTEXT ? null : context;
    }

    /** 上下文创建于当前线程，其帧缓存池为该线程的池 */
    public static synchronized void registerContext(EGLContext context)
    {
        // Registering again from another thread overwrites the owner, so the context must be
        // registered on the thread that uses it.
        contexts.put(context, Thread.currentThread().getId());
    }

    /** 注销上下文并释放其帧缓存 */
    public static synchronized void unregisterContext(EGLContext context)
    {
        // An unknown context frees nothing; after a removal, the next framebufferCache call on
        // that thread creates a fresh cache.
        Long threadId = contexts.remove(context);
        FramebufferCache cache = threadId == null ? null : caches.remove(threadId);
        if (cache != null) cache.releaseAll();
    }

    private static synchronized FramebufferCache cacheOf(long threadId)
    {
        // Created lazily; the synchronized lookup stops two threads from creating two caches for
        // the same id.
        FramebufferCache cache = caches.get(threadId);
        if (cache == null)
        {
            cache = new FramebufferCache();
            caches.put(threadId, cache);
        }
        return cache;
    }

    /** 当前线程（其当前上下文）的帧缓存池 */
    public static FramebufferCache framebufferCache()
    {
        return cacheOf(Thread.currentThread().getId());
    }

    /** 交还给创建该帧缓冲的线程的缓存池 */
    public static void returnFramebuffer(GlFramebuffer framebuffer)
    {
        // Uses the framebuffer's own thread id rather than the caller's, because GL objects belong
        // to the context of the thread that created them.
        cacheOf(framebuffer.getThreadId()).returnFramebuffer(framebuffer);
    }

    public static void deleteFramebuffer(GlFramebuffer framebuffer)
    {
        cacheOf(framebuffer.getThreadId()).deleteFramebuffer(framebuffer);
    }

    /** 同一线程（上下文）中相同着色器只创建一次 */
    public static synchronized GlProgram createProgram(String vertexShader, String fragmentShader)
    {
        // Including the thread id gives each thread its own program even for identical sources,
        // for example "12|src|src". A cached program whose id is 0 after destroy is replaced; a
        // new one is compiled on the calling thread.
        String key = Thread.currentThread().getId() + "|" + vertexShader + "|" + fragmentShader;
        GlProgram program = programs.get(key);
        if (program == null || program.program == 0)
        {
            program = new GlProgram(vertexShader, fragmentShader);
            programs.put(key, program);
        }
        return program;
    }

    public static void useProgram(GlProgram program)
    {
        // A null program is ignored.
        if (program == null) return;
        GLES20.glUseProgram(program.program);
    }

    public static void setSharedContext(EGLContext context)
    {
        sharedContext = context;
        // The shared context is registered on the calling thread, so that thread's cache is freed
        // when the context is released.
        if (context != null) registerContext(context);
    }

    /** 当前渲染目标：共享上下文，未设置时为当前上下文 */
    public static EGLContext getCurrentTarget()
    {
        return sharedContext != null ? sharedContext : currentEglContext();
    }

    public static void releaseTarget(EGLContext target)
    {
        // A null target is ignored; the thread's cache is freed first, and the shared context is
        // cleared only if it is this target.
        if (target == null) return;
        unregisterContext(target);
        if (target == sharedContext) sharedContext = null;
    }
}
