package org.lasque.tusdk.core.seles.tusdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the video SDK's filter preview view interface.
 */
public interface FilterView
{
    void initView();

    void requestRender();

    void setImage(Bitmap image);

    void setFilterWrap(FilterWrap filterWrap);
}
