// Stand-in for speedyselector's SelectorEditText: the callers use it as a plain EditText.
package net.soulwolf.widget.speedyselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelectorEditText extends EditText {

    public SelectorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
