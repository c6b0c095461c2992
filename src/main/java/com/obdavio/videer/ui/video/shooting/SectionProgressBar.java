/*
 * Declares only the constructor the layout inflater calls and adds no drawing or state of its own,
 * so it renders as a plain View.
 */
package com.obdavio.videer.ui.video.shooting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar over the shooting buttons that shows the recorded segments.
 */
public class SectionProgressBar extends View {

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
