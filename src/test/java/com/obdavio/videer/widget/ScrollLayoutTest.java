/*
 * Checks that the scroll layout places a MATCH_PARENT child at its 20 px left padding and gives it
 * the width it was measured with, 400 − 20 = 380.
 */
package com.obdavio.videer.widget;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

  @Test public void aChildGetsTheWidthItWasMeasuredWithInsideTheLeftPadding() {
    ScrollLayout layout = new ScrollLayout(RuntimeEnvironment.getApplication());
    layout.setPadding(20, 0, 0, 0);
    View child = new View(layout.getContext());
    layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    // Both specs are EXACTLY 400, so a layout that ignored the padding or the measured width would
    // show up in getLeft or getWidth.
    layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, 400, 400);
    assertEquals(20, child.getLeft());
    assertEquals(380, child.getWidth());
  }
}
