/*
 * Passes a click on only when at least a second has passed since the last click it passed on.
 * lastClickTime starts at 0, so the first click always passes.
 */
package app.listener;

import android.view.View;

/**
 * Click listener that passes on one click per second; taps that follow sooner are dropped.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
  private static final long MIN_CLICK_INTERVAL = 1000;
  private long lastClickTime;

  public abstract void onSingleClick(View v);

  @Override public void onClick(View v) {
    long time = System.currentTimeMillis();
    // Dropped taps do not restart the wait: with clicks at t, t+500 and t+1000 ms, the first and
    // third pass and the second is dropped.
    if (time - lastClickTime >= MIN_CLICK_INTERVAL) {
      lastClickTime = time;
      onSingleClick(v);
    }
  }
}
