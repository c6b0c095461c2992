/*
 * Runs MainActivity against the test backend with native graphics on a fixed 360×640 dp screen, so
 * layout sizes and scroll offsets are real, and checks the home page's category lists. It covers
 * paging by pulling up, refreshes that fail, sticky and ordinary EventBus events reaching a view
 * that was detached and attached again, and the scroll back to a video after the player closes.
 * open builds the activity and tearDown destroys it and any player. pickHangzhou and
 * assertNoHandlerFailed are shared with HomepageFragmentTest.
 */
package com.obdavio.videer.ui.homepage;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.CityModel.DataBean.ChinaBean.ListBean;
import com.obdavio.videer.ui.main.MainActivity;
import com.obdavio.videer.ui.message.MessageFragmentTest;
import com.obdavio.videer.ui.video.VideoPlayActivity;
import com.obdavio.videer.widget.QueryParams;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomepageFragment2Test {
  private ActivityController<MainActivity> controller;
  /**
   * Set only by a test that opens the player, so tearDown can close it as well.
   */
  private ActivityController<VideoPlayActivity> player;

  private MainActivity open() {
    // Starts the backend before the activity makes its first requests.
    TestBackend.get();
    controller = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getAppContext(), MainActivity.class)).setup();
    return controller.get();
  }

  /** Nothing of a test stays registered for the next one. */
  @After public void tearDown() {
    if (player != null) {
      player.pause().stop().destroy();
    }
    controller.pause().stop().destroy();
  }

  /** The first category's list, once the categories have come and its page is made. */
  private static RecyclerView firstCategory(MainActivity main) {
    // The list exists only once the categories have arrived and the pager has built the first
    // page.
    TestBackend.await(() -> main.findViewById(R.id.homepage_child_hotRecyclerView) != null);
    return main.findViewById(R.id.homepage_child_hotRecyclerView);
  }

  /** Picks Hangzhou as the city list does. */
  static void pickHangzhou() {
    ListBean hangzhou = new ListBean();
    hangzhou.setName("杭州市");
    hangzhou.setCode("179");
    // Posts the same event the city list would.
    EventBus.getDefault().post(new QueryParams("cityChanged", hangzhou));
  }

  /** EventBus catches and logs what a handler throws: no handler may have failed. */
  static void assertNoHandlerFailed() {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
      // Any EventBus log at ERROR or above fails the test, showing that log's message.
      assertTrue(item.msg, item.type < Log.ERROR);
    }
  }

  @Test public void pullingUpAtTheEndAppendsTheShownCategorysSecondPage() {
    MainActivity main = open();
    RecyclerView videos = firstCategory(main);
    // The first page holds 10 videos.
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 10);
    ScrollView scrollView = main.findViewById(R.id.homepage_scrollView);
    // Scrolled to the bottom, so the pull-up counts as reaching the end.
    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
    MessageFragmentTest.pull(main.findViewById(R.id.homepage_refreshLayout), true);
    // 10 from the first page plus 3 from the second give 13.
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 13);
  }

  @Test public void onlyTheCategoryThatOpenedThePlayerFollowsItsPaging() {
    MainActivity main = open();
    RecyclerView first = firstCategory(main);
    TestBackend.await(() -> first.getAdapter().getItemCount() == 10);
    ViewPager categories = main.findViewById(R.id.homepage_viewpager);
    // The second category, whose list is the one that opens the player.
    categories.setCurrentItem(1);
    TestBackend.settle();
    // The pager's second child is taken as the second category's page.
    RecyclerView second = categories.getChildAt(1).findViewById(R.id.homepage_child_hotRecyclerView);
    int last = second.getAdapter().getItemCount() - 1;
    second.findViewHolderForAdapterPosition(last).itemView.performClick();
    player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    // Lets the player's paging requests run.
    TestBackend.settle();
    // The first category keeps its 10 videos; only the second follows the player's paging.
    assertEquals(10, first.getAdapter().getItemCount());
  }

  @Test public void aStickyEventStoredBeforeTheHomeOpensReachesItsViews() {
    // Posted before the activity exists, so only a sticky delivery can reach the home views.
    EventBus.getDefault().postSticky(new QueryParams("FirstPullDown"));
    try {
      MainActivity main = open();
      assertEquals(View.VISIBLE, main.findViewById(R.id.homepage_scrollView_header).getVisibility());
    } finally {
      // Clears it so later tests do not receive it.
      EventBus.getDefault().removeAllStickyEvents();
    }
  }

  @Test public void theHomeViewMadeAgainShowsThePickedCityAndAnEventWhileItIsGoneFailsNoHandler() {
    MainActivity main = open();
    firstCategory(main);
    pickHangzhou();
    Fragment home = main.getSupportFragmentManager().findFragmentByTag("homepage");
    // Detaching destroys the view while the fragment lives on.
    main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
    // Sent while the view is gone; no handler may fail on the missing views.
    EventBus.getDefault().post(new QueryParams("FirstPullDown"));
    main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
    // The remade view must show the city picked before the detach.
    assertEquals("杭州市", ((TextView) main.findViewById(R.id.homepage_header_province2)).getText().toString());
    assertNoHandlerFailed();
  }

  @Test public void aFailedLoadIsAskedForAgainAndAFailedRefreshEnds() {
    MainActivity main = open();
    RecyclerView videos = firstCategory(main);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 10);
    TestBackend.settle();
    ScrollView scrollView = main.findViewById(R.id.homepage_scrollView);
    View refresh = main.findViewById(R.id.homepage_refreshLayout);
    // Kept so each round can point requests back at the test backend.
    String server = System.getProperty("videer.server");
    // One round pulls up at the end, the next pulls down at the top.
    for (boolean up : new boolean[]{true, false}) {
      int toasts = ShadowToast.shownToastCount();
      // no server answers there: the request fails as with the network down
      System.setProperty("videer.server", "http://127.0.0.1:1");
      scrollView.scrollTo(0, up ? scrollView.getChildAt(0).getHeight() : 0);
      MessageFragmentTest.pull(refresh, up);
      // The failure surfaces as a toast.
      TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
      System.setProperty("videer.server", server);
      // a finished refresh lets go of the layout a moment later
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      scrollView.scrollTo(0, up ? scrollView.getChildAt(0).getHeight() : 0);
      MessageFragmentTest.pull(refresh, up);
      // Up appends the second page, 10 + 3 = 13; down reloads the first page, back to 10.
      TestBackend.await(() -> videos.getAdapter().getItemCount() == (up ? 13 : 10));
    }
  }

  @Test public void closingThePlayerScrollsTheHomeToTheVideoInItsOwnCategoryPastTheNeighboursEnd() {
    MainActivity main = open();
    RecyclerView videos = firstCategory(main);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 10);
    TestBackend.settle();
    // a tap within 800 ms of the last one opens nothing, and an earlier test's may have come at a later clock
    ShadowSystemClock.advanceBy(Duration.ofDays(1));
    // Opens the player from position 6, the seventh video.
    videos.findViewHolderForAdapterPosition(6).itemView.performClick();
    ActivityController<VideoPlayActivity> closed =
        Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    TestBackend.settle();
    // Closing the player is what makes the home scroll back.
    closed.pause().stop().destroy();
    ScrollView scrollView = main.findViewById(R.id.homepage_scrollView);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    scrollView.computeScroll(); // the smooth scroll's end, as the next frame draws it
    // Sums the heights of the six rows above the tapped video.
    int rows = 0;
    for (int i = 0; i < 6; i++) {
      rows += videos.getChildAt(i).getHeight();
    }
    // Expected offset is the hot title's top plus 5 plus those rows, e.g. a title at 300 and six
    // 200 px rows give 300 + 5 + 1200 = 1505.
    assertEquals(main.findViewById(R.id.homepage_hot_title).getTop() + 5 + rows, scrollView.getScrollY());
    assertNoHandlerFailed();
  }
}
