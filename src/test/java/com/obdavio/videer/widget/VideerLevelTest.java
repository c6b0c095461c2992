/*
 * Checks that the level view's progress line ends at the dot of the current level. The view is
 * drawn at xhdpi into a bitmap, and single columns are probed for the progress colour.
 */
package com.obdavio.videer.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class VideerLevelTest {

  @Test public void theProgressLineRunsToTheDotOfTheLevel() {
    VideerLevel level = new VideerLevel(RuntimeEnvironment.getApplication());
    // An UNSPECIFIED height lets the view choose its own, which the layout call then uses.
    level.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    level.layout(0, 0, 1000, level.getMeasuredHeight());
    // five dots 227 px apart from x 45: level 3 fills up to the third dot (x 499), 4.5 halfway to the fifth
    level.setLevel(3);
    // With dots at 45, 272, 499, 726 and 953, column 300 lies before the third dot and 650 after
    // it.
    assertTrue(filled(level, 300));
    assertFalse(filled(level, 650));
    // Level 4.5 ends halfway between 726 and 953, at about x 839, so 650 is filled and 900 is not.
    level.setLevel(4.5f);
    assertTrue(filled(level, 650));
    assertFalse(filled(level, 900));
  }

  /** Whether the line at column x shows the progress gradient rather than the grey line alone. */
  private static boolean filled(View view, int x) {
    // The view is redrawn on every call so that the bitmap reflects the latest setLevel.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    boolean grey = false;
    for (int y = 0; y < bitmap.getHeight(); y++) {
      int pixel = bitmap.getPixel(x, y);
      // A fully opaque pixel whose red beats green by more than 60 counts as gradient, and the
      // first such pixel ends the scan.
      if (Color.alpha(pixel) == 255 && Color.red(pixel) > Color.green(pixel) + 60) {
        return true;
      }
      grey |= pixel == 0xffd8d8d8;
    }
    // With no gradient pixel found, the grey line must still appear, so a column that misses the
    // line entirely cannot pass as unfilled.
    assertTrue("no line at x " + x, grey);
    return false;
  }
}
