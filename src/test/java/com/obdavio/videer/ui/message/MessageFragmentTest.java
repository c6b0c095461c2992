/*
 * Hosts MessageFragment in a bare FragmentActivity and checks notification paging and the banner
 * that asks to turn notifications on. The static pull helper fakes a drag on a refresh layout and
 * is reused by other screens' tests.
 */
package com.obdavio.videer.ui.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

  /** Drags a finger 500 px over the view, up (to load more) or down (to refresh). */
  public static void pull(View view, boolean up) {
    // All events share one timestamp; ten moves of 50 px make 500 px. Pulling up from a height of
    // 800 goes from 799 to 299, and pulling down goes from 1 to 501.
    long time = SystemClock.uptimeMillis();
    float from = up ? view.getHeight() - 1 : 1, step = up ? -50 : 50;
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
    for (int i = 1; i <= 10; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, from + 10 * step, 0));
  }

  /**
   * The first page holds 10 notifications and loading more appends 5. A refresh then replaces the
   * list with the first page alone (10 again), newest title first.
   */
  @Test public void loadingMoreAppendsTheSecondPageOfNotificationsAndRefreshingGoesBackToTheFirst() {
    TestBackend.get();
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
    TestBackend.await(() -> activity.findViewById(R.id.message_recyclerView) != null);
    RecyclerView list = activity.findViewById(R.id.message_recyclerView);
    BaseQuickAdapter<NotificationModel.DataBean.ListBean, ?> adapter = (BaseQuickAdapter) list.getAdapter();
    TestBackend.await(() -> adapter.getData().size() == 10);

    // A load-more pull is taken only once the list cannot scroll further down, so the list is
    // scrolled to the end and that is waited for.
    list.scrollToPosition(9);
    TestBackend.await(() -> !list.canScrollVertically(1));
    pull(activity.findViewById(R.id.message_refreshLayout), true);
    TestBackend.await(() -> adapter.getData().size() == 15);
    assertEquals("系统通知 1", adapter.getItem(14).getTitle());

    // Likewise, a refresh pull needs the list at its top.
    list.scrollToPosition(0);
    TestBackend.await(() -> !list.canScrollVertically(-1));
    pull(activity.findViewById(R.id.message_refreshLayout), false);
    TestBackend.await(() -> adapter.getData().size() == 10);
    assertEquals("系统通知 15", adapter.getItem(0).getTitle());
  }

  /**
   * With notifications disabled, the banner starts visible; closing it must hide it without
   * waiting on the server.
   */
  @Test public void closingTheNotificationBannerHidesItAtOnce() {
    TestBackend.get();
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    shadowOf(manager).setNotificationsEnabled(false);
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
    View banner = activity.findViewById(R.id.message_open);
    assertEquals(View.VISIBLE, banner.getVisibility());
    activity.findViewById(R.id.message_close).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // the click guard lets the next click through
    assertEquals(View.GONE, banner.getVisibility());
  }
}
