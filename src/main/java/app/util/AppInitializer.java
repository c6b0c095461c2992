/*
 * Keeps one Application in a static field so that getColor and getDrawable can resolve resources
 * without a Context; init must run before either.
 */
package app.util;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Holds the application so that code without a Context can read colours and drawables.
 */
public class AppInitializer {
  private static Application application;

  public static void init(Application app) {
    application = app;
  }

  public static int getColor(int colorId) {
    return ContextCompat.getColor(application, colorId);
  }

  public static Drawable getDrawable(int drawableId) {
    return ContextCompat.getDrawable(application, drawableId);
  }
}
