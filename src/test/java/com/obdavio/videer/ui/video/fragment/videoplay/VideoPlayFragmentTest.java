/*
 * Tests VideoPlayFragment inside a bare FragmentActivity against the test backend. setUp gets the
 * backend, a feed of videos and a resumed host. show commits the fragment into the host's content
 * view and returns its list. One test restarts the host and expects the same videos back. The
 * other pages through a video's related videos while this class listens on the default EventBus.
 * It keeps, in changed, the last video named by a "videoChanged" event.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.ui.video.VideoPlayActivityTest;
import com.obdavio.videer.widget.QueryParams;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older player fragment, in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayFragmentTest {
  private List<VideoModel.DataBean.ListBean> feed;
  private ActivityController<FragmentActivity> host;
  /**
   * Written only by onEvent, and only while the instance is registered with the bus.
   */
  private VideoModel.DataBean.ListBean changed;

  @Before public void setUp() {
    TestBackend.get();
    feed = VideoPlayActivityTest.feed();
    host = Robolectric.buildActivity(FragmentActivity.class).setup();
  }

  private RecyclerView show(VideoPlayFragment fragment) {
    // commitNow adds the fragment at once, so the list can be looked up as soon as this returns.
    host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "player").commitNow();
    return host.get().findViewById(R.id.videoPlay_recyclerView);
  }

  /**
   * EventBus calls this for every QueryParams posted while this instance is registered. Events
   * with any key other than "videoChanged" are ignored.
   */
  @Subscribe public void onEvent(QueryParams params) {
    if (params.getKey().equals("videoChanged")) {
      changed = params.getVideo();
    }
  }

  @Test public void theSystemRecreatesItWithTheVideosItWasGiven() {
    show(new VideoPlayFragment(feed, 2));
    // recreate destroys and rebuilds the host. The rebuilt fragment must show the feed again at
    // position 2, with item 2's title there.
    host.recreate();
    RecyclerView list = host.get().findViewById(R.id.videoPlay_recyclerView);
    // Waits until row 2 is bound, since title reads its view holder directly.
    TestBackend.await(() -> list.findViewHolderForAdapterPosition(2) != null);
    assertEquals(feed.get(2).getTitle(), title(list, 2));
  }

  private static String title(RecyclerView list, int position) {
    // Throws if no view holder exists at that position, so callers wait for it first.
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_content)).getText().toString();
  }

  @Test public void aFurtherPageOfAVideosRelatedVideosNamesTheVideoOnScreen() {
    // Unregistered in finally, so the default bus keeps no reference to this test after it ends.
    EventBus.getDefault().register(this);
    try {
      RecyclerView list = show(new VideoPlayFragment(feed.get(0).getId(), 1));
      TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
      // The number of rows on the first page. Its last row is the one the next page's event must
      // name.
      int first = list.getAdapter().getItemCount();
      list.smoothScrollToPosition(first - 1);
      // Runs five seconds of main-thread time so the smooth scroll reaches the last row.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      TestBackend.await(() -> list.getAdapter().getItemCount() > first);
      // The event sent when the further page arrived names the video on screen, the last row of
      // the first page.
      assertEquals(title(list, first - 1), changed.getTitle());
    } finally {
      EventBus.getDefault().unregister(this);
    }
  }
}
