/*
 * Looks up the platform status_bar_height dimension by name; getIdentifier gives 0 when none
 * exists.
 */
package app.util;

import android.content.Context;

/**
 * Reads the height of the system status bar, 0 where the system gives none.
 */
public class StatusBarUtils {

  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
