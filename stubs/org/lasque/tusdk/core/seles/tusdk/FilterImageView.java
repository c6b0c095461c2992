package org.lasque.tusdk.core.seles.tusdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the video SDK's filter image view: shows the image processed by the wrap's filter.
 */
public class FilterImageView extends ImageView implements FilterView
{
    private Bitmap image;
    private FilterWrap filterWrap;

    public FilterImageView(Context context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void requestRender()
    {
        Bitmap shown = image;
        if (image != null && filterWrap != null && filterWrap.getFilter() != null)
        {
            Bitmap processed = filterWrap.getFilter().processImage(image);
            if (processed != null) shown = processed;
        }
        setImageBitmap(shown);
    }

    @Override
    public void setImage(Bitmap image)
    {
        this.image = image;
        requestRender();
    }

    @Override
    public void setFilterWrap(FilterWrap filterWrap)
    {
        this.filterWrap = filterWrap;
        requestRender();
    }
}
