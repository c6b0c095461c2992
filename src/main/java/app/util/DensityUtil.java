/*
 * Scales dp by screen density and rounds to nearest: 10dp at density 2.75 gives 28.
 */
package app.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the device screen.
 */
public class DensityUtil {

  public static int dip2px(Context context, float dpValue) {
    return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
