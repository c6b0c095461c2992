// Stand-in for speedyselector's SelectorLinearLayout: the callers use it as a plain LinearLayout.
package net.soulwolf.widget.speedyselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SelectorLinearLayout extends LinearLayout {

    public SelectorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
