package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the video SDK's GL preview view (obfuscated member names kept from the callers).
 */
public class SelesView extends GLSurfaceView
{
    public SelesView(Context context)
    {
        super(context);
        setEGLContextClientVersion(2);
    }

    /** renders only when asked */
    public void j()
    {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** asks for a frame */
    public void m()
    {
        requestRender();
    }

    /** background colour RGBA */
    public void a(float r, float g, float b, float a)
    {
    }

    public void setDisplayRect(RectF rect)
    {
    }
}
