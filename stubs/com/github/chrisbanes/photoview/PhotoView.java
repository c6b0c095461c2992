// Stand-in for PhotoView: the callers use it as an image view that shows a whole picture and takes
// clicks; it fits the picture in the view.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No pinch or double-tap zoom, unlike PhotoView.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
