/*
 * A LinearLayoutManager that only passes its two constructors through; layout, orientation and
 * measuring all come from the parent class.
 */
package com.obdavio.videer.widget.recyclerviewmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager of the app's lists; it measures to its content as LinearLayoutManager does.
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

  public AutoLinearLayoutManager(Context context) {
    super(context);
  }

  public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }
}
