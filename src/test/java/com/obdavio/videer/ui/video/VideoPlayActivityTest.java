/*
 * Tests the two video players, VideoPlayActivity and VideoPlayRecommendActivity, against the test
 * backend. setUp fetches page 1 of group 1's hot feed, and player wraps that list in a
 * VideoPlayIntentModel with a type and a start position. Every test can therefore compare what a
 * screen shows with the feed entries the backend returned. Rows are reached through their view
 * holders, the details page through the ViewPager's second page, and the recommend player through
 * the Intent the details page starts. Several tests hold the backend's monitor to keep answers
 * back while they act, and the volume tests send keys straight to onKeyDown.
 */
package com.obdavio.videer.ui.video;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.adapter.VideoPlayListAdapter;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.ui.feedback.FeedBackActivityTest;
import com.obdavio.videer.ui.login.LoginActivity;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.report.ReportActivity;
import com.obdavio.videer.ui.report.reportdetail.ReportDetailActivity;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.BackendServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
  /**
   * The shared test server; tests read a user's likes, wantGo and history arrays and the stored
   * reports from it to check what a screen sent.
   */
  private BackendServer backend;
  /**
   * Filled in setUp and indexed by position; the share test reads feed.get(5), so the feed must
   * hold at least six videos.
   */
  private List<VideoModel.DataBean.ListBean> feed;


  @Before public void setUp() {
    backend = TestBackend.get();
    feed = feed();
  }

  /** Page 1 of the home feed's first group, as HomepageChildFragment holds it. */
  public static List<VideoModel.DataBean.ListBean> feed() {
    RequestModel.GetHotVideoModel page = new RequestModel.GetHotVideoModel();
    page.setPageIndex(1);
    page.setGroupId(1);
    page.setCityCode("131");
    TestBackend.Result<VideoModel> result = new TestBackend.Result<>();
    HttpManager.getInstance().getHotVideo(page, result);
    // await is used before returning, so the feed is known before any screen opens.
    return result.await().value.getData().getList();
  }

  /** Opens the player the way HomepageChildFragment does (type 3) at a position of its list. */
  private VideoPlayActivity open(int position) {
    return start(position).get();
  }

  private ActivityController<VideoPlayActivity> start(int position) {
    // Type 3 at the given position; setup carries the activity through create, start and resume.
    return Robolectric.buildActivity(VideoPlayActivity.class, player(VideoPlayActivity.class, 3, position)).setup();
  }

  /** The Intent that opens a player on the feed at a position, type 2 (the list as it is) or 3 (paging on). */
  private Intent player(Class<? extends Activity> screen, int type, int position) {
    VideoPlayIntentModel model = new VideoPlayIntentModel();
    model.setType(type);
    model.setGroupId(1);
    model.setPage(1);
    model.setPlayPosition(position);
    // Group 1 and page 1 describe where the list came from, matching the request made in feed().
    model.setShouldLoadMore(true);
    model.setVideoList(feed);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
    // The whole model, list included, travels as one extra under Navigator.videoPlayExtra.
    intent.putExtra(Navigator.videoPlayExtra, model);
    return intent;
  }

  private static View row(VideoPlayActivity activity, int position) {
    RecyclerView list = activity.findViewById(R.id.videoPlay_recyclerView);
    // The row must be laid out: for a row that is not, findViewHolderForAdapterPosition gives null
    // and this line throws.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  @Test public void theFeedStartsAtTheGivenVideoAndALikeRaisesItsCount() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayActivity activity = open(2);
    View row = row(activity, 2);
    // The player opened at position 2, so row 2 is laid out and must show feed entry 2's title.
    assertEquals(feed.get(2).getTitle(), text(row, R.id.video_content));
    int praises = feed.get(2).getPraiseNum();
    assertEquals(praises + "", text(row, R.id.videoPlay_zanNum));

    row.findViewById(R.id.videoPlay_zanImg).performClick();
    // The shown count must rise by exactly one; it is compared as text, as the row shows it.
    TestBackend.await(() -> text(row, R.id.videoPlay_zanNum).equals(praises + 1 + ""));
    // The like must also reach the server: the user's likes array must contain the video's id.
    assertTrue(backend.user("13800000002").getAsJsonArray("likes").toString().contains(feed.get(2).getId() + ""));
  }

  @Test public void aRowNotLaidOutGivesNoItemView() {
    VideoPlayActivity activity = open(0);
    RecyclerView list = activity.findViewById(R.id.videoPlay_recyclerView);
    // The last feed position is expected not to be laid out when the player opens at 0, so
    // getItemView returns null.
    assertNull(((VideoPlayListAdapter) list.getAdapter()).getItemView(list, feed.size() - 1));
  }

  @Test public void theFeedPagesOnAtItsEnd() {
    // Opening on the last video must make the player load more, so the adapter grows past the
    // feed's size.
    VideoPlayActivity activity = open(feed.size() - 1);
    RecyclerView list = activity.findViewById(R.id.videoPlay_recyclerView);
    TestBackend.await(() -> list.getAdapter().getItemCount() > feed.size());
  }

  @Test public void wantGoPutsTheVideoInTheWantGoList() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayActivity activity = open(1);
    row(activity, 1).findViewById(R.id.videoPlay_wantToGo).performClick();
    // The want-go button opens a dialog, and its add button sends the request.
    ShadowDialog.getLatestDialog().findViewById(R.id.window_wantGo_add).performClick();
    String id = feed.get(1).getId() + "";
    TestBackend.await(() -> backend.user("13800000002").getAsJsonArray("wantGo").toString().contains(id));
  }

  @Test public void theDetailsPageShowsTheCurrentVideoAndARecommendationOpensTheRecommendPlayer() {
    VideoPlayActivity activity = open(2);
    ((ViewPager) activity.findViewById(R.id.video_viewpager)).setCurrentItem(1);
    TestBackend.await(() -> text(activity.findViewById(R.id.videoDetail_parent), R.id.videoDetail_content)
      .equals(feed.get(2).getTitle()));
    View details = activity.findViewById(R.id.videoDetail_parent);
    // Tags show as #name# joined by two spaces, in the order of the video's labels.
    assertEquals("#火锅#  #小吃#", text(details, R.id.videoDetail_tag));
    assertEquals(feed.get(2).getAddress(), text(details, R.id.videoDetail_address));
    TestBackend.await(() -> details.getBackground() instanceof BitmapDrawable); // the blurred cover

    VideoPlayRecommendActivity player = recommend(activity);
    assertEquals(firstRecommended(player).getTitle(), text(recommendRow(player), R.id.video_content));
  }

  /** Opens the recommend player with the Intent the details page's first recommendation starts. */
  private static VideoPlayRecommendActivity recommend(VideoPlayActivity activity) {
    ((ViewPager) activity.findViewById(R.id.video_viewpager)).setCurrentItem(1);
    RecyclerView recommended = activity.findViewById(R.id.videoDetail_recyclerView);
    // Both adapter items and laid-out children are needed before the first recommendation can be
    // clicked.
    TestBackend.await(() -> recommended.getAdapter().getItemCount() > 0 && recommended.getChildCount() > 0);
    recommended.getChildAt(0).performClick();
    // Robolectric only records the start, so the recorded Intent is used to build the recommend
    // player here.
    Intent next = shadowOf(activity).getNextStartedActivity();
    return Robolectric.buildActivity(VideoPlayRecommendActivity.class, next).setup().get();
  }

  private static VideoModel.DataBean.ListBean firstRecommended(VideoPlayRecommendActivity player) {
    // Entry 0 of the list the recommend player was started with, which recommendRow's position 0
    // shows.
    return ((VideoPlayIntentModel) player.getIntent().getSerializableExtra(Navigator.videoPlayExtra)).getVideoList().get(0);
  }

  private static View recommendRow(VideoPlayRecommendActivity player) {
    RecyclerView list = player.findViewById(R.id.videoPlay_recyclerView);
    return list.findViewHolderForAdapterPosition(0).itemView;
  }

  @Test public void theRecommendPlayersWatchHistoryIsOfItsOwnVideoNotOfThePlayerBeneath() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayActivity beneath = open(3); // its player finds no media and stays still
    // From here every media source reports a 10000 ms duration and no preparation delay, so
    // players created after this line have media to play.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    VideoPlayRecommendActivity player = recommend(beneath);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past minVideoViewDuration
    JsonArray history = backend.user("13800000002").getAsJsonArray("history");
    TestBackend.await(() -> history.contains(new JsonPrimitive(firstRecommended(player).getId())));
    // Feed entry 3, the video open beneath, must not be recorded in the history.
    assertFalse(history.contains(new JsonPrimitive(feed.get(3).getId())));
  }

  @Test public void theRecommendPlayerPlaysItsFirstVideoAtThePositionThePlayerBeneathPlays() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    VideoPlayRecommendActivity player = recommend(open(0));
    // Idling runs the work the player has posted, so its state can be read.
    shadowOf(Looper.getMainLooper()).idle();
    VideerVideoPlayer video = recommendRow(player).findViewById(R.id.video_videoPlayer);
    assertEquals(VideerVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
  }

  @Test public void thePausedVideoPlaysOnWhenTheScreenComesBack() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    ActivityController<VideoPlayActivity> controller = start(0);
    shadowOf(Looper.getMainLooper()).idle();
    VideerVideoPlayer video = row(controller.get(), 0).findViewById(R.id.video_videoPlayer);
    assertEquals(VideerVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
    // A pause followed by a resume must leave the video playing.
    controller.pause().resume();
    assertEquals(VideerVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
  }

  @Test public void aReportNeedsALoginAndIsStoredWithItsReasonTextAndPicture() throws IOException {
    VideoPlayActivity activity = open(3);
    // The title bar's third child is the report button.
    View reportButton = ((ViewGroup) activity.findViewById(R.id.video_titleBar)).getChildAt(2);
    reportButton.performClick();
    // While logged out, the report button starts LoginActivity instead of the report sheet.
    assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    LoginActivityTest.logIn(backend, "13800000002");
    reportButton.performClick();
    ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionSheet_items)).getChildAt(0).performClick();
    // Action sheet item 0 starts ReportActivity, which is built from the recorded Intent.
    ReportActivity reasons = Robolectric.buildActivity(ReportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    RecyclerView reasonList = reasons.findViewById(R.id.report_recyclerView);
    TestBackend.await(() -> reasonList.getChildCount() > 0);
    // Reason row 1 is tapped; the stored report below must carry videoAccusationTypeId 2 for it.
    reasonList.getChildAt(1).performClick();
    ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, shadowOf(reasons).getNextStartedActivity()).setup().get();
    // The FeedBackActivityTest helpers tap the first picture cell and answer its picker, attaching
    // the one picture the report must carry.
    FeedBackActivityTest.tapFirst(detail.findViewById(R.id.reportDetail_recyclerView));
    FeedBackActivityTest.answerPicker(detail);
    ((EditText) detail.findViewById(R.id.reportDetail_content)).setText("画面与地点不符");
    ((ViewGroup) detail.findViewById(R.id.reportDetail_titleBar)).getChildAt(2).performClick();
    // The reasons screen finishing marks the report as sent.
    TestBackend.await(reasons::isFinishing);
    // The newest report is the last one in the backend's list.
    JsonObject report = backend.reports().get(backend.reports().size() - 1);
    assertEquals(feed.get(3).getId(), report.get("id").getAsLong());
    assertEquals(2, report.get("videoAccusationTypeId").getAsLong());
    assertEquals("画面与地点不符", report.get("reason").getAsString());
    assertEquals(1, report.getAsJsonArray("imageUrls").size());
  }

  @Test public void theDoubleTapLikeAndTheWatchHistoryComeFromThePlayersEvents() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayActivity activity = open(4);
    View row = row(activity, 4);
    // Posting this event triggers the double-tap like for position 4; the count must rise by one,
    // as it does with the like button.
    EventBus.getDefault().post(new QueryParams("video_click_zan", "4"));
    TestBackend.await(() -> text(row, R.id.videoPlay_zanNum).equals(feed.get(4).getPraiseNum() + 1 + ""));
    // The uploadVideoHistory event must get the current video, entry 4, into the user's history.
    EventBus.getDefault().post(new QueryParams("uploadVideoHistory"));
    String id = feed.get(4).getId() + "";
    TestBackend.await(() -> backend.user("13800000002").getAsJsonArray("history").toString().contains(id));
  }

  @Test public void backStepsOutOneLevelAndTheVolumeKeysShowTheVolume() {
    VideoPlayActivity activity = open(0);
    ViewPager pages = activity.findViewById(R.id.video_viewpager);
    pages.setCurrentItem(1);
    // On the details page, back returns to page 0 and keeps the screen; a second back on page 0
    // finishes it.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(0, pages.getCurrentItem());
    assertFalse(activity.isFinishing());
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());

    // The activity is finishing, but onKeyDown still handles the volume key.
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    ProgressBar bar = activity.findViewById(R.id.video_volumeProgressbar);
    assertEquals(View.VISIBLE, bar.getVisibility());
    // The bar shows the volume as a percentage by integer division: volume 5 of 15 gives 5 * 100 /
    // 15 = 33.
    assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
  }

  @Test public void shareCopiesTheVideosLink() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayActivity activity = open(5);
    row(activity, 5).findViewById(R.id.videoPlay_shareImg).performClick();
    // Share first asks for permissions; answering with an all-zero int array grants each one, as 0
    // is PackageManager.PERMISSION_GRANTED.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView others = ShadowDialog.getLatestDialog().findViewById(R.id.shareDialog_otherRecyclerView);
    // Item 1 of the dialog's other-options list copies the link; the clipboard must then hold the
    // share page URL ending in the video's id.
    others.getChildAt(1).performClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(backend.getBaseUrl() + "/apppage/video/share.html?videoId=" + feed.get(5).getId(), clipboard.getText().toString());
  }

  @Test public void aReportTappedBeforeTheVideoIsKnownEndsTheScreen() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayIntentModel model = new VideoPlayIntentModel(); // type 1: the list comes from the server
    model.setType(1);
    model.setVideoId(feed.get(0).getId());
    model.setGroupId(1);
    // Both players are put through the same steps.
    for (Class<? extends Activity> screen : Arrays.asList(VideoPlayActivity.class, VideoPlayRecommendActivity.class)) {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Navigator.videoPlayExtra, model);
      Activity activity;
      synchronized (backend) { // the list is not answered yet
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.video_titleBar)).getChildAt(2).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionSheet_items)).getChildAt(0).performClick();
      }
      // A report tapped before the list arrives must finish the screen.
      assertTrue(activity.isFinishing());
      // Lets the held list request end before the next screen is built.
      TestBackend.settle();
    }
  }

  @Test public void leavingBeforeTheDetailsAnswerOrRightAfterItCrashesNothing() {
    List<Throwable> crashes = new ArrayList<>();
    // Exceptions thrown on any thread are collected instead of ending the run; the finally block
    // removes the handler so later tests are unaffected.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    try {
      for (Class<? extends Activity> screen : Arrays.asList(VideoPlayActivity.class, VideoPlayRecommendActivity.class)) {
        // Type 2 at position 1 opens the player on the feed as given.
        ActivityController<? extends Activity> before = Robolectric.buildActivity(screen, player(screen, 2, 1)).setup();
        synchronized (backend) { // the details, the cover and the recommendations are not answered yet
          ((ViewPager) before.get().findViewById(R.id.video_viewpager)).setCurrentItem(1);
          // The screen is destroyed while its requests are held, so their answers only arrive
          // after destruction, once the block ends.
          before.pause().stop().destroy();
        }
        TestBackend.settle();

        // The second screen waits until its details have filled in, then leaves right after them.
        ActivityController<? extends Activity> after = Robolectric.buildActivity(screen, player(screen, 2, 1)).setup();
        ((ViewPager) after.get().findViewById(R.id.video_viewpager)).setCurrentItem(1);
        TestBackend.await(() -> text(after.get().findViewById(R.id.videoDetail_parent), R.id.videoDetail_content).equals(feed.get(1).getTitle()));
        after.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the map's set-up
      }
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(null);
    }
    // Comparing with an empty list makes a failure print every collected exception.
    assertEquals(Collections.emptyList(), crashes);
  }

  @Test public void theRecommendDetailsShownAgainKeepOneBigMap() {
    VideoPlayRecommendActivity activity = Robolectric.buildActivity(VideoPlayRecommendActivity.class,
      player(VideoPlayRecommendActivity.class, 2, 1)).setup().get();
    ViewPager pages = activity.findViewById(R.id.video_viewpager);
    // The details page is shown twice, settling in between, to check that the second showing adds
    // no second map view.
    for (int shown = 0; shown < 2; shown++) {
      pages.setCurrentItem(1);
      TestBackend.settle();
      pages.setCurrentItem(0);
    }
    // The map container must hold exactly one child after both showings.
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.videoDetail_mapView2)).getChildCount());
  }

  @Test public void thePlayersKeepTheirVideosWhenTheSystemRecreatesThem() {
    for (Class<? extends Activity> screen : Arrays.asList(VideoPlayActivity.class, VideoPlayRecommendActivity.class)) {
      // recreate destroys and rebuilds the activity as the system would; the rebuilt screen must
      // still show feed entry 2 at position 2.
      Activity activity = Robolectric.buildActivity(screen, player(screen, 2, 2)).setup().recreate().get();
      RecyclerView list = activity.findViewById(R.id.videoPlay_recyclerView);
      TestBackend.await(() -> list.findViewHolderForAdapterPosition(2) != null);
      assertEquals(feed.get(2).getTitle(), text(list.findViewHolderForAdapterPosition(2).itemView, R.id.video_content));
    }
  }

  @Test public void theRecommendPlayerPagesOnAtItsEndAndSharesBelowAndroid6() {
    LoginActivityTest.logIn(backend, "13800000002");
    VideoPlayRecommendActivity activity = Robolectric.buildActivity(VideoPlayRecommendActivity.class,
      player(VideoPlayRecommendActivity.class, 3, feed.size() - 1)).setup().get();
    RecyclerView list = activity.findViewById(R.id.videoPlay_recyclerView);
    // Opened on the last video with type 3, the recommend player must load more, growing past the
    // feed's size.
    TestBackend.await(() -> list.getAdapter().getItemCount() > feed.size());

    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is set to 22, below Android 6 (level 23), for the click only and restored in
    // finally, so the share dialog must appear without any permission answer.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
    try {
      list.findViewHolderForAdapterPosition(feed.size() - 1).itemView.findViewById(R.id.videoPlay_shareImg).performClick();
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.shareDialog_otherRecyclerView) != null);
  }

  @Test public void theVolumeKeysStopAtTheStreamsEnds() {
    for (Class<? extends Activity> screen : Arrays.asList(VideoPlayActivity.class, VideoPlayRecommendActivity.class)) {
      Activity activity = Robolectric.buildActivity(screen, player(screen, 2, 0)).setup().get();
      AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Up max + 3 times must stop at max, and one down then leaves max - 1. With max 15, 18
      // presses leave 15 and one down leaves 14.
      press(activity, KeyEvent.KEYCODE_VOLUME_UP, max + 3);
      press(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
      assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
      // The same from below: max + 3 downs stop at 0, and one up then leaves 1.
      press(activity, KeyEvent.KEYCODE_VOLUME_DOWN, max + 3);
      press(activity, KeyEvent.KEYCODE_VOLUME_UP, 1);
      assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
  }

  /**
   * Sends only key-down events through onKeyDown, one per press.
   */
  private static void press(Activity activity, int key, int times) {
    for (int i = 0; i < times; i++) {
      activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }
  }
}
