package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

/**
 * Stand-in for the video SDK's edit result: the image and the filter applied to it.
 */
public class ImageResult
{
    public Bitmap image;
    public FilterWrap filterWrap;
}
