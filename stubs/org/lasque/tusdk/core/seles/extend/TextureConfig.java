package org.lasque.tusdk.core.seles.extend;

import app.geometry.Size;

/**
 * Stand-in for the video SDK's texture configuration.
 */
public class TextureConfig
{
    private Size inputSize;

    public void setInputSize(Size size)
    {
        inputSize = size;
    }

    public Size getInputSize()
    {
        return inputSize;
    }
}
