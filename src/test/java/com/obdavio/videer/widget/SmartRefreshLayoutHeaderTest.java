/*
 * Checks that the refresh header, pulled past its own height, paints its wave into the top rows of
 * its area. The layout is drawn into a bitmap in native graphics mode and one pixel is read.
 */
package com.obdavio.videer.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartRefreshLayoutHeaderTest {

  @Test public void aPullPastTheHeaderDrawsTheWave() {
    FrameLayout refreshLayout = new FrameLayout(RuntimeEnvironment.getApplication());
    SmartRefreshLayoutHeader header = new SmartRefreshLayoutHeader(refreshLayout.getContext());
    refreshLayout.addView(header);
    refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    refreshLayout.layout(0, 0, 400, 200);
    // 1.25 times the 200 px height gives the 250 px offset, which is 50 px beyond the header.
    header.onPulling(1.25f, 250, 200, 400); // 50 px past the header: a wave 40 px deep
    Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    refreshLayout.draw(new Canvas(bitmap));
    // Column 200 at row 10 is in the middle near the top, inside the 40 px wave; NATIVE graphics
    // mode is what makes real pixels land in the bitmap.
    assertEquals(0xff11bbff, bitmap.getPixel(200, 10));
  }
}
