package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the video SDK's GL preview view.
 */
public class SelesView extends GLSurfaceView
{
    public SelesView(Context context)
    {
        super(context);
        setEGLContextClientVersion(2);
    }

    /** renders only when asked */
    public void setRenderModeDirty()
    {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** background colour RGBA */
    public void setClearColor(float r, float g, float b, float a)
    {
    }

    public void setDisplayRect(RectF rect)
    {
    }
}
