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
    /** 上下文 -> 帧缓存池，无当前上下文时使用 null 键 */
    private static final Map<EGLContext, FramebufferCache> caches = new HashMap<EGLContext, FramebufferCache>();
    private static final Map<String, GlProgram> programs = new HashMap<String, GlProgram>();
    private static EGLContext sharedContext;

    /**
     * 滤镜输入
     */
    public interface FilterTarget
    {
        void newFrameReady(long frameTime, int textureIndex);

        void setInputFramebuffer(GlFramebuffer framebuffer, int textureIndex);

        void setInputSize(Size size, int textureIndex);

        void setInputRotation(ImageOrientation orientation, int textureIndex);

        int nextAvailableTextureIndex();

        Size createOutputFrame();

        boolean wantsMonochromeInput();

        void setCurrentlyReceivingMonochromeInput(boolean receiving);

        void onDetached();

        boolean isEnabled();

        boolean isDone();

        void post(Runnable runnable);
    }

    public static EGLContext currentEglContext()
    {
        EGLContext context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        return context == EGL10.EGL_NO_CONTEXT ? null : context;
    }

    public static synchronized void registerContext(EGLContext context)
    {
        if (!caches.containsKey(context)) caches.put(context, new FramebufferCache());
    }

    /** 注销上下文并释放其帧缓存 */
    public static synchronized void unregisterContext(EGLContext context)
    {
        FramebufferCache cache = caches.remove(context);
        if (cache != null) cache.releaseAll();
    }

    /** 当前上下文的帧缓存池 */
    public static synchronized FramebufferCache framebufferCache()
    {
        EGLContext context = currentEglContext();
        FramebufferCache cache = caches.get(context);
        if (cache == null)
        {
            cache = new FramebufferCache();
            caches.put(context, cache);
        }
        return cache;
    }

    public static void returnFramebuffer(GlFramebuffer framebuffer)
    {
        framebufferCache().returnFramebuffer(framebuffer);
    }

    public static void deleteFramebuffer(GlFramebuffer framebuffer)
    {
        framebufferCache().deleteFramebuffer(framebuffer);
    }

    /** 同一上下文中相同着色器只创建一次 */
    public static synchronized GlProgram createProgram(String vertexShader, String fragmentShader)
    {
        String key = currentEglContext() + "|" + vertexShader + "|" + fragmentShader;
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
        if (program == null) return;
        GLES20.glUseProgram(program.program);
    }

    public static void setSharedContext(EGLContext context)
    {
        sharedContext = context;
        if (context != null) registerContext(context);
    }

    /** 当前渲染目标：共享上下文，未设置时为当前上下文 */
    public static EGLContext getCurrentTarget()
    {
        return sharedContext != null ? sharedContext : currentEglContext();
    }

    public static void releaseTarget(EGLContext target)
    {
        if (target == null) return;
        unregisterContext(target);
        if (target == sharedContext) sharedContext = null;
    }
}
