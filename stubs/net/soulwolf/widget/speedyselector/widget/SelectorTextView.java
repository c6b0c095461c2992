// Stand-in for speedyselector's SelectorTextView: the callers use it as a plain TextView.
package net.soulwolf.widget.speedyselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SelectorTextView extends TextView {

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
