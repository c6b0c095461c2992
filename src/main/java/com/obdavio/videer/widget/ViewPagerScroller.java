/*
 * startScroll ignores the duration it is asked for and always uses SCROLL_DURATION, 800 ms.
 * attachToViewPager uses reflection to make a pager use this scroller for its page changes.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that turns a ViewPager's page changes into a slower slide of fixed duration.
 */
public class ViewPagerScroller extends Scroller {
  private static final int SCROLL_DURATION = 800;

  public ViewPagerScroller(Context context) {
    super(context);
  }

  @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
  }

  /**
   * Puts this scroller in the pager's private mScroller field.
   */
  public void attachToViewPager(ViewPager viewPager) {
    try {
      // Relies on the support library's private field name. If the field cannot be found or set,
      // the exception is rethrown wrapped in an IllegalStateException.
      Field field = ViewPager.class.getDeclaredField("mScroller");
      field.setAccessible(true);
      field.set(viewPager, this);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
