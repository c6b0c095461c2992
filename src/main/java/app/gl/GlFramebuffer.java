/*
 * Wraps one GL texture and, unless texture-only, a framebuffer with that texture as its color
 * attachment, together with its size and texture options. Objects built from a size create their
 * GL names on the calling thread; those built from an existing texture id start disabled and
 * create nothing. lock and unlock keep a reference count while enabled, and when unlock brings it
 * to zero the object is handed to GlUtils.returnFramebuffer. destroy, also reached from finalize,
 * acts once and passes the object to GlUtils.deleteFramebuffer. readBitmap reads the pixels back
 * through the current EGL context.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.Logger;

public class GlFramebuffer
{
    /** 纹理缓存信息 */
    private int textureId;
    /** 帧缓冲信息 */
    private int framebufferId;
    /** 是否禁用 */
    private boolean disabled;
    /** 纹理尺寸 */
    private Size size;
    /** 纹理选项 */
    private TextureOptions textureOptions;
    /**
     * Number of current holders; changes only while the object is enabled.
     */
    private int lockCount;
    private boolean textureOnly;
    /**
     * Id of the thread that constructed the object; only read back by getThreadId.
     */
    private long threadId;

    /**
     * Instantiates a new framebuffer
     * 
     * @param textureId the texture id
     */
    public GlFramebuffer(int textureId)
    {
        // Size and options stay null and framebufferId stays 0; being disabled, lock and unlock
        // ignore this object.
        lockCount = 0;
        disabled = true;
        textureOnly = true;
        this.textureId = textureId;
        threadId = Thread.currentThread().getId();
    }

    /**
     * Instantiates a new framebuffer
     * 
     * @param size 纹理尺寸
     */
    public GlFramebuffer(Size size)
    {
        this(size, new TextureOptions(), false);
    }

    public GlFramebuffer(Size size, TextureOptions textureOptions, boolean textureOnly)
    {
        // Null options fall back to defaults, so createTexture and the cache key can always read
        // the fields.
        this.textureOptions = (textureOptions == null) ? new TextureOptions() : textureOptions;
        this.size = size;
        lockCount = 0;
        this.disabled = false;
        this.textureOnly = textureOnly;
        threadId = Thread.currentThread().getId();
        if (this.textureOnly)
        {
            createTexture();
            // this is intentional, if textureOnly is true then the framebufferId is unused (but should be 0 for error checking, etc.)
            framebufferId = 0;
        }
        else
        {
            createFramebuffer();
        }
    }

    public GlFramebuffer(Size size, int textureId)
    {
        this(size, textureId, false);
    }

    /**
     * Passing destroyed as true makes destroy() return at once, so GlUtils.deleteFramebuffer is
     * never called for this texture id.
     */
    public GlFramebuffer(Size size, int textureId, boolean destroyed)
    {
        this.textureOptions = new TextureOptions();
        this.size = size;
        this.lockCount = 0;
        this.disabled = true;
        this.textureId = textureId;
        this.threadId = Thread.currentThread().getId();
        // The field initializer for destroyed runs before this constructor body, so this
        // assignment is the value that holds.
        this.destroyed = destroyed;
    }

    /** 创建纹理 */
    private void createTexture()
    {
        int[] temptextureId = new int[1];
        // Texture unit 1 is left active after this method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glGenTextures(1, temptextureId, 0);
        /** 绑定纹理为 2D 纹理 */
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, temptextureId[0]);
        /** 设置 读取方式（有分模型 USE_xxx） */
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, textureOptions.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, textureOptions.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureOptions.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureOptions.wrapT);
        // On the texture-only path no glTexImage2D call follows, so the texture gets no storage
        // here.
        textureId = temptextureId[0];
    }

    /** 创建帧 */
    private void createFramebuffer()
    {
        int[] framebufferIds = new int[1];
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        // The new framebuffer is bound before the texture is attached, and it stays bound when
        // this method returns.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        createTexture();
        // 绑定纹理为帧缓冲器
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Passing null allocates width by height storage with undefined contents, which rendering
        // into the framebuffer fills.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureOptions.internalFormat, size.width, size.height, 0,
                textureOptions.format, textureOptions.type, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        framebufferId = framebufferIds[0];
        /** 解绑纹理 */
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public Size getSize()
    {
        return size;
    }

    public TextureOptions getTextureOptions()
    {
        return textureOptions;
    }

    public int getTextureId()
    {
        return textureId;
    }

    public int getFramebufferId()
    {
        return framebufferId;
    }

    /**
     * Getter property: textureOnly.
     * 
     * @return value of textureOnly
     */
    public boolean getTextureOnly()
    {
        return textureOnly;
    }

    public long getThreadId()
    {
        return threadId;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // destroy's flag makes this harmless when destroy was already called explicitly.
        destroy();

        super.finalize();
    }

    /** 激活帧缓冲 */
    public void activateFramebuffer()
    {
        // The viewport covers the whole texture, so drawing fills it exactly; for a texture-only
        // object framebufferId 0 binds the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, size.width, size.height);
    }

    private boolean destroyed = false; // 纹理是否销毁标识

    /** 销毁纹理 */
    public void destroy()
    {
        if (destroyed) return;

        destroyed = true;
        GlUtils.deleteFramebuffer(this);
    }

    /** lock 锁定 */
    public synchronized void lock()
    {
        if (disabled) return;

        lockCount += 1;
    }

    /** unlock 解除锁 */
    public synchronized void unlock()
    {
        if (disabled) return;

        // Unlocking at zero only logs, leaving the count at 0 and returning nothing.
        if (lockCount <= 0)
        {
            Logger.warn("Tried to overrelease a framebuffer, did you forget to call useNextFrameForImageCapture before using imageFromCurrentFramebuffer?");
        }
        else
        {
            lockCount -= 1;
            // Dropping to zero hands the object back for reuse, so the caller must not use it
            // afterwards.
            if (lockCount < 1)
            {
                GlUtils.returnFramebuffer(this);
            }
        }
    }

    /**
     * Called by the cache just before the object goes back into a queue.
     */
    public void resetLockCount()
    {
        lockCount = 0;
    }

    /** 禁用 */
    public void disable()
    {
        // While disabled, lock and unlock change nothing and the object is never returned on
        // unlock.
        disabled = true;
    }

    /** enable 启用 */
    public void enable()
    {
        disabled = false;
    }

    /** 读取纹理数据 */
    public Bitmap readBitmap()
    {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLContext currentContext = egl.eglGetCurrentContext();
        // Without a current context there is nothing to read from, so null is returned.
        if (currentContext == null || currentContext == EGL10.EGL_NO_CONTEXT) return null;
        GL10 gl = (GL10) currentContext.getGL();

        // One int per pixel, so 100x50 needs 5000 ints. glReadPixels fills rows starting from the
        // bottom of the framebuffer, which is bound first so the pixels are this buffer's.
        activateFramebuffer();
        IntBuffer pixels = IntBuffer.allocate(size.width * size.height);
        gl.glReadPixels(0, 0, size.width, size.height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        // ARGB_8888 holds 4 bytes per pixel, matching the RGBA unsigned-byte read;
        // copyPixelsFromBuffer copies rows in order, so the bitmap's top row is the framebuffer's
        // bottom row.
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    /**
     * Texture parameters and storage formats; all seven values take part in the cache key, so
     * changing any one of them selects a different queue.
     */
    public static class TextureOptions
    {
        public int minFilter;
        public int magFilter;
        public int wrapS;
        public int wrapT;
        public int internalFormat;
        public int format;
        public int type;

        public TextureOptions()
        {
            minFilter = GLES20.GL_LINEAR;
            magFilter = GLES20.GL_LINEAR;
            wrapS = GLES20.GL_CLAMP_TO_EDGE;
            wrapT = GLES20.GL_CLAMP_TO_EDGE;
            internalFormat = GLES20.GL_RGBA;
            format = GLES20.GL_RGBA;
            type = GLES20.GL_UNSIGNED_BYTE;
        }
    }
}
