/*
 * Checks that a swipe turns AutoViewpager's page only after setScrollble(true). The pager gets a
 * two-page adapter whose pages are also handed to addPageView with their positions. swipe sends a
 * synthetic right-to-left drag and then settles the main looper. The same swipe is tried once
 * before scrolling is switched on and once after.
 */
package com.obdavio.videer.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoViewpagerTest {

  @Test public void aSwipeOverPlainPagesTurnsThePageOnlyWhileScrollingIsOn() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    final AutoViewpager pager = new AutoViewpager(activity);
    pager.setAdapter(new PagerAdapter() {
      @Override public int getCount() {
        return 2;
      }

      @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(container.getContext());
        page.setMinimumHeight(400);
        // Each page is registered with the pager under its position as the adapter creates it.
        pager.addPageView(page, position);
        container.addView(page);
        return page;
      }
    });
    activity.setContentView(pager);
    // Lets the pager lay out its pages before any touch arrives.
    shadowOf(getMainLooper()).idle();

    swipe(pager);
    // With scrolling in its starting state, the drag leaves the pager on page 0.
    assertEquals(0, pager.getCurrentItem());
    pager.setScrollble(true);
    swipe(pager);
    assertEquals(1, pager.getCurrentItem());
  }

  /** A finger drawn from right to left over the first page. */
  private static void swipe(AutoViewpager pager) {
    long down = SystemClock.uptimeMillis();
    for (int step = 0; step <= 10; step++) {
      int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // Eleven events 10 ms apart move x from 400 to 50 in 35 px steps at a fixed y of 100. The
      // first is a down, the last an up and the rest moves.
      MotionEvent event = MotionEvent.obtain(down, down + step * 10, action, 400 - step * 35, 100, 0);
      pager.dispatchTouchEvent(event);
      // The event has already been delivered, so it can go back to the pool.
      event.recycle();
    }
    // Runs posted work, such as the settling scroll, before the page is read.
    shadowOf(getMainLooper()).idle();
  }
}
