package app.gl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.lasque.tusdk.core.utils.Logger;

/**
 * Supplies GLSurfaceView with contexts that share objects with sharedContext. Each created context
 * goes to GlUtils.registerContext, and each one destroyed goes to GlUtils.unregisterContext first.
 */
public class EglContextFactory implements GLSurfaceView.EGLContextFactory
{
    /** EGL context client version attribute key */
    public static final int contextClientVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? EGL14.EGL_CONTEXT_CLIENT_VERSION : clientVersionAttribute();
    /** Requested client version, 0 creates the context without attributes */
    private int clientVersion;
    /** Context shared with the new context */
    private EGLContext sharedContext = EGL10.EGL_NO_CONTEXT;

    /**
     * Instantiates a new default context factory
     * 
     * @param version the version
     */
    public EglContextFactory(int version)
    {
        this(version, EGL10.EGL_NO_CONTEXT);
    }

    /**
     * Instantiates a new default context factory
     * 
     * @param version the version
     * @param sharedContext the shared context
     */
    public EglContextFactory(int version, EGLContext sharedContext)
    {
        this.clientVersion = version;
        // A null shared context is replaced by EGL_NO_CONTEXT, so the new context then shares no
        // objects.
        if (sharedContext != null) this.sharedContext = sharedContext;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int clientVersionAttribute()
    {
        return EGL14.EGL_CONTEXT_CLIENT_VERSION;
    }

    /*
     * @see android.opengl.GLSurfaceView.EGLContextFactory#createContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
    {
        // 当前的上下文版本
        int[] contextAttrs = {contextClientVersion, clientVersion, EGL10.EGL_NONE};
        // 创建渲染上下文：clientVersion 为 0 时不传入属性列表
        EGLContext context = egl.eglCreateContext(display, eglConfig, sharedContext, clientVersion == 0 ? null : contextAttrs);
        // 检查 判断是否egl.eglCreateContext()是否成功初始化
        if (egl.eglGetError() != EGL10.EGL_SUCCESS) return null;
        // Reached only when eglGetError reports success right after creation. A failed create
        // returns null and is never registered.
        GlUtils.registerContext(context);
        return context;
    }

    /*
     * @see android.opengl.GLSurfaceView.EGLContextFactory#destroyContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLContext)
     */
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
        // Unregistering comes before eglDestroyContext, so it happens even when the destroy call
        // fails.
        GlUtils.unregisterContext(context);
        if (!egl.eglDestroyContext(display, context))
        {
            // A failed destroy does not throw. The thread id and EGL error code are passed along
            // and the method simply returns.
            Logger.error("SelesEGLContextFactory - tid: %s | display: %s | context: %s | eglDestroyContex: %s", Thread.currentThread().getId(), display, context, egl.eglGetError());
        }
    }
}
