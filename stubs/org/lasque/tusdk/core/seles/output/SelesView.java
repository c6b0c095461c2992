package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the video SDK's GL preview view (obfuscated member names kept from the callers).
 */
public class SelesView extends GLSurfaceView
{
    private RectF displayRect;
    private final float[] clearColor = new float[4];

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
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void setDisplayRect(RectF rect)
    {
        displayRect = rect;
    }
}
