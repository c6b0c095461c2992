/*
 * Checks that the draggable button tells a drag from a tap. A press moved 350 px and released at
 * once must not reach its click listener, while a press held still for 300 ms and released in
 * place must reach it exactly once. Events go straight to onTouchEvent through touch(), and the
 * main looper is idled after each release so that anything posted to it runs before the count is
 * read.
 */
package com.obdavio.videer.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DragFloatActionButtonTest {

  @Test public void aQuickDragGivesNoClickAndASlowTapGivesOne() throws InterruptedException {
    Activity activity = Robolectric.setupActivity(Activity.class);
    FrameLayout frame = new FrameLayout(activity);
    DragFloatActionButton button = new DragFloatActionButton(activity);
    frame.addView(button, new FrameLayout.LayoutParams(150, 150));
    activity.setContentView(frame);
    List<String> clicks = new ArrayList<>();
    button.setOnClickListener(v -> clicks.add("click"));

    touch(button, MotionEvent.ACTION_DOWN, 50);
    touch(button, MotionEvent.ACTION_MOVE, 400);
    touch(button, MotionEvent.ACTION_UP, 400); // dragged and let go at once
    shadowOf(getMainLooper()).idle();
    assertEquals(0, clicks.size());

    touch(button, MotionEvent.ACTION_DOWN, 50);
    Thread.sleep(300); // held still for 300 ms, by the wall clock too
    // The looper clock moves forward the same 300 ms as the sleep, so the hold shows whichever
    // clock the button reads.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    touch(button, MotionEvent.ACTION_UP, 50);
    shadowOf(getMainLooper()).idle();
    assertEquals(1, clicks.size());
  }

  private static void touch(DragFloatActionButton button, int action, float x) {
    // Down time and event time are both 0, y stays 50 and meta state is 0, so only the action and
    // x differ between events and the hold can show only through the clocks the test moves.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, 50, 0);
    button.onTouchEvent(event);
    event.recycle();
  }
}
