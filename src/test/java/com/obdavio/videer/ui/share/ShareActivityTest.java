/*
 * Exercises the share screen of the publish flow. openShare writes a small file into the cache dir
 * and registers a frame for it so ShareActivity can open on it; helpers then drive the label and
 * place screens it starts for a result. open and answer share the static request field: open
 * records the Intent started for a result and answer hands the child's result back with that same
 * Intent, so every answer must follow its own open. The sending tests log in, send, and then query
 * the backend through HttpManager to confirm what was stored, while an EventBus subscription
 * records what the send posts.
 */
package com.obdavio.videer.ui.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.TestBackend.Result;
import com.obdavio.videer.model.BaiduPoiModel;
import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayModel;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.ui.add_address.AddAddressActivity;
import com.obdavio.videer.ui.add_address.selecttables.SelectTablesActivity;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.widget.QueryParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
  /**
   * Keys of the QueryParams events received while this test instance is registered on EventBus.
   */
  private final List<String> events = new ArrayList<>();

  /**
   * EventBus calls this only between register and unregister in the sending test; only the key is
   * kept.
   */
  @Subscribe public void onEvent(QueryParams params) {
    events.add(params.getKey());
  }

  /** The share screen for a new clip, as the publish flow opens it. */
  private static ShareActivity openShare() throws IOException {
    // Called so the test backend is in place before the screen opens.
    TestBackend.get();
    File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
    // The bytes only make the file exist; the frame added for this path below is what the metadata
    // retriever hands back.
    Files.write(clip.toPath(), "a clip".getBytes());
    // A 9 by 16 bitmap registered for this path at time 0, so a frame read from the clip there is
    // a portrait image.
    ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
      .putExtra(Navigator.videoPathExtra, clip.getPath());
    return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
  }

  /**
   * Last Intent started for a result by open; answer replays it so the share screen receives the
   * result under that request.
   */
  private static ShadowActivity.IntentForResult request;

  /** Starts, from a click on the share screen, the screen it opens for a result. */
  private static <T extends android.app.Activity> T open(ShareActivity share, int clickId, Class<T> screen) {
    share.findViewById(clickId).performClick();
    // The click must have started an activity for a result; its Intent is checked by class name
    // and then used to build the child screen, so the child gets the extras the share screen sent.
    request = shadowOf(share).getNextStartedActivityForResult();
    assertEquals(screen.getName(), request.intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, request.intent).setup().get();
  }

  /** Hands the finished screen's result back to the share screen. */
  private static ShadowActivity answer(ShareActivity share, android.app.Activity screen) {
    // The child screen must have finished on its own before its result is handed back.
    assertTrue(screen.isFinishing());
    ShadowActivity shadow = shadowOf(screen);
    // Delivers the child's result code and data to the share screen under the recorded request
    // Intent.
    shadowOf(share).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    return shadow;
  }

  /** Taps labels on the labels screen (10 * group + label, each group opened on its first tap), then "完成". */
  private static ShadowActivity chooseLabels(ShareActivity share, int... picks) {
    SelectTablesActivity tables = open(share, R.id.share_addTags, SelectTablesActivity.class);
    RecyclerView groups = tables.findViewById(R.id.selectTables_hotTables);
    // Three label groups are expected from the backend before any tap.
    TestBackend.await(() -> groups.getChildCount() == 3);
    for (int pick : picks) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame between taps
      // pick / 10 selects the group and pick % 10 the label in it: pick 10 is group 1, label 0,
      // and pick 2 is group 0, label 2.
      RecyclerView labels = groups.getChildAt(pick / 10).findViewById(R.id.selectLabels_item_tables);
      // Only a group whose label list is not visible gets its header tapped, so later picks in an
      // already open group leave it as it is.
      if (labels.getVisibility() != View.VISIBLE) {
        groups.getChildAt(pick / 10).findViewById(R.id.selectTables_item).performClick();
      }
      // Waits until the label at pick % 10 exists as a child before clicking it.
      TestBackend.await(() -> labels.getChildCount() > pick % 10);
      labels.getChildAt(pick % 10).performClick();
    }
    ((ViewGroup) tables.findViewById(R.id.selectLabels_titleBar)).getChildAt(2).performClick();
    return answer(share, tables);
  }

  /** Opens the place screen, takes a fix at the point and waits for its nearby places. */
  private static AddAddressActivity openPlaces(ShareActivity share, double latitude, double longitude, int nearby) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    AddAddressActivity places = open(share, R.id.share_addAddress, AddAddressActivity.class);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    shadowOf(manager).simulateLocation(fix);
    RecyclerView list = places.findViewById(R.id.addAddress_recyclerView);
    TestBackend.await(() -> list.getChildCount() >= nearby);
    return places;
  }

  /** Takes a fix at the point on the place screen, searches the keyword (if any) and taps the first place listed. */
  private static ShadowActivity choosePlace(ShareActivity share, String keyword, double latitude, double longitude, int nearby) {
    AddAddressActivity places = openPlaces(share, latitude, longitude, nearby);
    RecyclerView list = places.findViewById(R.id.addAddress_recyclerView);
    if (keyword != null) {
      ((EditText) places.findViewById(R.id.homepage_header_contentView)).setText(keyword);
      TestBackend.await(() -> list.getChildCount() == 1);
    }
    list.getChildAt(0).performClick();
    return answer(share, places);
  }

  @Test public void atMostThreeLabelsAreChosenAndReturnedWith101() throws IOException {
    ShareActivity share = openShare();
    // Picks 0, 1 and 2 fill three labels from group 0. Pick 10 is a fourth, which the screen
    // refuses with the limit toast while still returning the first three.
    ShadowActivity tables = chooseLabels(share, 0, 1, 2, 10);
    assertEquals("最多允许选择3个标签！", LoginActivityTest.toastText());
    // 101 is the result code the labels screen returns; the place test expects the same code from
    // its screen.
    assertEquals(101, tables.getResultCode());
    List<?> chosen = (List<?>) tables.getResultIntent().getSerializableExtra("selectLabels");
    assertEquals(3, chosen.size());
    // The third chosen label is checked by name against the backend's data.
    assertEquals("咖啡", ((LabelModel.DataBean.LabelListBean) chosen.get(2)).getName());
  }

  @Test public void aRecentLabelPickedBeforeTheGroupsArriveIsReturned() throws IOException {
    ShareActivity share = openShare();
    // Choosing label 0 once makes it a recent label for the next opening of the labels screen.
    chooseLabels(share, 0);
    SelectTablesActivity tables;
    synchronized (TestBackend.get()) { // the groups are not answered yet
      tables = open(share, R.id.share_addTags, SelectTablesActivity.class);
      RecyclerView recent = tables.findViewById(R.id.selectLabels_recentlyUse);
      // The recent list fills while the group request is held, so the tap lands before any group
      // exists.
      TestBackend.await(() -> recent.getChildCount() == 1);
      recent.getChildAt(0).performClick();
    }
    // Once the block releases the backend the groups arrive; the recent pick must survive that
    // update.
    RecyclerView groups = tables.findViewById(R.id.selectTables_hotTables);
    TestBackend.await(() -> groups.getChildCount() == 3);
    ((ViewGroup) tables.findViewById(R.id.selectLabels_titleBar)).getChildAt(2).performClick();
    List<?> chosen = (List<?>) answer(share, tables).getResultIntent().getSerializableExtra("selectLabels");
    // This is the same name the sending test expects first for pick 0.
    assertEquals("火锅", ((LabelModel.DataBean.LabelListBean) chosen.get(0)).getName());
  }

  @Test public void aPlaceFoundByKeywordIsReturnedWith101() throws IOException {
    ShareActivity share = openShare();
    // At this fix 2 nearby places are awaited; the keyword then narrows the list to one, which is
    // tapped.
    ShadowActivity places = choosePlace(share, "故宫", 39.9087, 116.3912, 2);
    assertEquals(101, places.getResultCode());
    BaiduPoiModel place = (BaiduPoiModel) places.getResultIntent().getSerializableExtra("selectAddress");
    assertEquals("故宫博物院", place.getName());
    // Once the result is handed back, the share screen shows the chosen place's name.
    assertEquals("故宫博物院", ((TextView) share.findViewById(R.id.share_address_name)).getText().toString());
  }

  @Test public void aFixWithNoPlaceNearbyStillFindsOneByKeywordInItsCity() throws IOException {
    ShareActivity share = openShare();
    // nearby 0 lets the wait pass at once, since no place is expected near this fix. The keyword
    // search must still find the place, with city code 131, the same code VideoPlayActivityTest's
    // feed request sends.
    ShadowActivity places = choosePlace(share, "故宫", 39.99, 116.40, 0);
    BaiduPoiModel place = (BaiduPoiModel) places.getResultIntent().getSerializableExtra("selectAddress");
    assertEquals("故宫博物院", place.getName());
    assertEquals("131", place.getCityCode());
  }

  @Test public void aKeywordWithNoPlaceEmptiesTheList() throws IOException {
    // The list is read straight from the place screen; no result is handed back here.
    AddAddressActivity places = openPlaces(openShare(), 39.9087, 116.3912, 2);
    RecyclerView list = places.findViewById(R.id.addAddress_recyclerView);
    EditText search = places.findViewById(R.id.homepage_header_contentView);
    search.setText("故宫");
    TestBackend.await(() -> list.getChildCount() == 1);
    // A longer keyword that matches nothing must empty the list rather than keep the earlier hit.
    search.setText("故宫书店");
    TestBackend.await(() -> list.getChildCount() == 0);
  }

  @Test public void aVideoWithTitleTwoLabelsAndAPlaceIsSentAndListedAmongTheUsersVideos() throws IOException {
    LoginActivityTest.logIn(TestBackend.get(), "13800000002");
    ShareActivity share = openShare();
    // Picks 0 and 1 from group 0, which the detail check below expects back as two label names in
    // that order.
    chooseLabels(share, 0, 1);
    RecyclerView chips = share.findViewById(R.id.share_tagLayout);
    // Idling the main looper lets the chips lay out so their tops can be compared.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("two chips in one row", chips.getChildAt(0).getTop(), chips.getChildAt(1).getTop());
    // A null keyword skips the search and takes the first nearby place.
    BaiduPoiModel place = (BaiduPoiModel) choosePlace(share, null, 39.9087, 116.3912, 2).getResultIntent().getSerializableExtra("selectAddress");
    ((EditText) share.findViewById(R.id.share_content)).setText("两个标签的视频");
    // Registered just around the send, so only events the send posts are recorded; exactly one
    // VideoShareSuccess key is expected.
    EventBus.getDefault().register(this);
    ((ViewGroup) share.findViewById(R.id.share_titleBar)).getChildAt(2).performClick();
    TestBackend.await(share::isFinishing);
    EventBus.getDefault().unregister(this);
    assertEquals(Arrays.asList("VideoShareSuccess"), events);

    // Entry 0 of page 1 of the user's own videos is taken as the video just sent.
    RequestModel.GetPageModel page = new RequestModel.GetPageModel();
    page.setPageIndex(1);
    Result<VideoModel> mine = new Result<>();
    HttpManager.getInstance().getSelfVideos(page, mine);
    VideoModel.DataBean.ListBean sent = mine.await().value.getData().getList().get(0);
    assertEquals("两个标签的视频", sent.getTitle());
    assertEquals(place.getName(), sent.getAddress());
    RequestModel.GetVideoDetailModel id = new RequestModel.GetVideoDetailModel();
    id.setId(sent.getId());
    Result<VideoPlayModel> detail = new Result<>();
    HttpManager.getInstance().getVideoDetail(id, detail);
    // The detail returns the label names in the order they were picked.
    assertEquals(Arrays.asList("火锅", "小吃"), detail.await().value.getData().getLabelNameList());
  }

  @Test public void aSendRefusedForWantOfATitleIsSentAgainWithOne() throws IOException {
    LoginActivityTest.logIn(TestBackend.get(), "13800000002");
    ShareActivity share = openShare();
    View send = ((ViewGroup) share.findViewById(R.id.share_titleBar)).getChildAt(2);
    // The first send has no title and is refused with a toast, leaving the screen open for a
    // retry.
    send.performClick();
    TestBackend.await(() -> "请填写标题".equals(LoginActivityTest.toastText()));
    ((EditText) share.findViewById(R.id.share_content)).setText("第二次发布");
    send.performClick();
    TestBackend.await(share::isFinishing);
    // settle is called before the query so the count below covers everything the two clicks sent.
    TestBackend.settle();

    RequestModel.GetPageModel page = new RequestModel.GetPageModel();
    page.setPageIndex(1);
    Result<VideoModel> mine = new Result<>();
    HttpManager.getInstance().getSelfVideos(page, mine);
    List<VideoModel.DataBean.ListBean> sent = new ArrayList<>();
    for (VideoModel.DataBean.ListBean video : mine.await().value.getData().getList()) {
      if ("第二次发布".equals(video.getTitle())) {
        sent.add(video);
      }
    }
    // Exactly one stored video carries the retry's title: the refused send must not be stored, and
    // the retry must not be stored twice.
    assertEquals(1, sent.size());
    // The stored URL must contain /files/; the URL itself is the failure message.
    assertTrue(sent.get(0).getVideoUrl(), sent.get(0).getVideoUrl().contains("/files/"));
  }
}
