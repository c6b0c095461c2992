/*
 * A GridLayoutManager that only adds a constructor taking a context and a span count; all layout
 * and measuring is inherited.
 */
package com.obdavio.videer.widget.recyclerviewmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager of the app's lists; it measures to its content as GridLayoutManager does.
 */
public class AutoGridLayoutManager extends GridLayoutManager {

  public AutoGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }
}
