/*
 * Logs a user into the test backend, hosts CollectionFragment2 in a bare FragmentActivity and
 * checks what its CollectionTables widget shows. It covers the user's own list and drafts with
 * their counts, the history and want-to-go lists, the likes list, deleting a draft, where a tap on
 * a video leads, and a fragment made with a start tab. show drives the three tabs and their
 * drop-downs and waits until the shown list changes, while ids and newestFirst turn the shown and
 * stored lists into strings that compare. Every helper waits on TestBackend because answers arrive
 * asynchronously, and chosenTab carries the last picked tab from one show call to the next.
 */
package com.obdavio.videer.ui.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.Navigator;
import app.util.AppInitializer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.ui.collection.selectimg.SelectImgActivity;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.share.ShareActivity;
import com.obdavio.videer.ui.video.VideoPlayActivity;
import com.obdavio.videer.widget.CollectionTables;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragment2Test {
  private BackendServer backend;
  private FragmentActivity activity;
  private CollectionTables tables;
  /**
   * Tab that show picked last; it starts at 0, matching the list the fragment shows first.
   */
  private int chosenTab;

  @Before public void setUp() {
    backend = TestBackend.get();
    LoginActivityTest.logIn(backend, "13800000001");
    activity = Robolectric.setupActivity(FragmentActivity.class);
    // commitNow makes the fragment's views exist before the lookups below.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CollectionFragment2()).commitNow();
    tables = activity.findViewById(R.id.collection_expandTable);
    // The first list comes from the backend, so the grid is empty until it answers.
    TestBackend.await(() -> !tables.getData().isEmpty());
    // the first list asks for its next page at once; an answer that came after a tap would be shown as that list's page 1
    TestBackend.settle();
  }

  /**
   * Picks a list from a tab's drop-down (tab 2 has none) and waits for it; answers the drop-down's items, with their
   * counts. A tap on a tab not chosen yet opens its drop-down and loads its first list at once.
   */
  private List<CollectionTables.ExpandItem> show(int tab, int item) {
    int[] tabs = {R.id.expandTable_table1, R.id.expandTable_table2, R.id.expandTable_table3};
    // A copy, so the final wait can tell when the shown list has been replaced.
    List<Object> before = new ArrayList<>(tables.getData());
    tables.findViewById(tabs[tab]).performClick();
    RecyclerView window = tables.findViewById(R.id.expandTable_expandWindow);
    List<CollectionTables.ExpandItem> items = new ArrayList<>();
    if (tab < 2) {
      // If the tap left the drop-down shut, a second tap opens it.
      if (window.getVisibility() != View.VISIBLE) {
        tables.findViewById(tabs[tab]).performClick();
      }
      TestBackend.await(() -> window.findViewHolderForAdapterPosition(item) != null);
      // Holds the adapter's own item objects, so later waits see counts filled into them in place.
      items.addAll(((BaseQuickAdapter<CollectionTables.ExpandItem, ?>) window.getAdapter()).getData());
      // Item 0 of a newly chosen tab is already loading from the tab tap, so an item is tapped
      // only when its tab was chosen before or a later item is wanted.
      if (tab == chosenTab || item > 0) {
        window.findViewHolderForAdapterPosition(item).itemView.performClick();
      }
      // Counts arrive after the items; the first item's count stands for all of them.
      TestBackend.await(() -> !items.get(0).getNum().isEmpty());
    }
    // Applies to every tab, including tab 2, which has no drop-down and is shown by the tab tap
    // alone.
    TestBackend.await(() -> !tables.getData().equals(before));
    // a short list asks for its next page at once: let that request end before the next tap
    TestBackend.settle();
    chosenTab = tab;
    return items;
  }


  /**
   * Reverses the stored ids into the shown order, e.g. stored [5, 7, 9] gives "[9, 7, 5]".
   */
  private static String newestFirst(JsonArray ids) {
    List<Long> out = new ArrayList<>();
    for (int i = ids.size() - 1; i >= 0; i--) {
      out.add(ids.get(i).getAsLong());
    }
    return out.toString();
  }

  /**
   * Same List.toString form as newestFirst, so the two compare as strings.
   */
  private String ids() {
    List<Long> ids = new ArrayList<>();
    for (VideoModel.DataBean.ListBean video : tables.getData()) {
      ids.add(video.getId());
    }
    return ids.toString();
  }

  /**
   * Third child of the title bar; the tests tap it before and after using a video's delete button,
   * and to go on once a video is picked.
   */
  private View rightButton() {
    return ((ViewGroup) activity.findViewById(R.id.collection_titleBar)).getChildAt(2);
  }

  /**
   * Waits until the grid has laid out that position before handing back its view.
   */
  private View video(int position) {
    RecyclerView grid = tables.findViewById(R.id.expandTable_content);
    TestBackend.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
    return grid.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test public void eachListAndItsCountAndADeletedDraftGone() {
    JsonArray likes = backend.user("13800000001").getAsJsonArray("likes");
    JsonArray wantGo = backend.user("13800000001").getAsJsonArray("wantGo");
    JsonArray history = backend.user("13800000001").getAsJsonArray("history");
    // Size of the list shown after setUp, expected as the first drop-down item's count.
    int mine = tables.getData().size();
    List<CollectionTables.ExpandItem> counts = show(0, 1);
    assertEquals("[901, 902]", ids());
    assertEquals(mine + ",2", counts.get(0).getNum() + "," + counts.get(1).getNum());
    counts = show(1, 0);
    assertEquals(newestFirst(history), ids());
    assertEquals(history.size() + "," + wantGo.size(), counts.get(0).getNum() + "," + counts.get(1).getNum());
    show(1, 1);
    assertEquals(newestFirst(wantGo), ids());
    show(2, 0);
    assertEquals(newestFirst(likes), ids());

    // Back to item 0 and then to the drafts, so mineCounts holds the drop-down items whose count
    // the deletion must lower.
    show(0, 0);
    List<CollectionTables.ExpandItem> mineCounts = show(0, 1);
    rightButton().performClick();
    video(0).findViewById(R.id.adapter_collection_item_delete).performClick();
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestBackend.await(() -> tables.getData().size() == 1);
    assertEquals("[902]", ids());
    // The count changes in place on the object kept since show returned, from 2 to 1.
    TestBackend.await(() -> mineCounts.get(1).getNum().equals("1"));
    rightButton().performClick();
    // Loading the drafts again shows that the deletion reached the backend and was not only
    // removed from the view.
    show(0, 0);
    show(0, 1);
    assertEquals("[902]", ids());
  }

  @Test public void aDraftOpensTheShareScreenAWentVideoTheEvidencePickerAndOthersThePlayer() {
    // The fragment opens on the first list; its second video must open the player at that same
    // video.
    video(1).performClick();
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    VideoPlayIntentModel model = (VideoPlayIntentModel) play.getSerializableExtra(Navigator.videoPlayExtra);
    assertEquals(tables.getData().get(1).getId(), model.getVideoList().get(model.getPlayPosition()).getId());

    // Drafts: a tap opens the share screen.
    show(0, 1);
    video(0).performClick();
    assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // History: after the title button, a tap picks a video and the button again opens the picker
    // for it.
    show(1, 0);
    rightButton().performClick();
    int went = 0;
    // Skips the videos that already have a voucher.
    while (tables.getData().get(went).isHaveVoucher()) {
      went++;
    }
    video(went).performClick();
    rightButton().performClick();
    Intent pick = shadowOf(activity).getNextStartedActivity();
    assertEquals(SelectImgActivity.class.getName(), pick.getComponent().getClassName());
    assertEquals(tables.getData().get(went).getId(), pick.getLongExtra(Navigator.videoIdExtra, -1));
  }

  @Test public void aStartTabIsTheFirstListShown() {
    JsonArray history = backend.user("13800000001").getAsJsonArray("history");
    // A second activity, built with start tab 1, takes the place of the one from setUp.
    activity = Robolectric.setupActivity(FragmentActivity.class);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CollectionFragment2(1)).commitNow();
    tables = activity.findViewById(R.id.collection_expandTable);
    TestBackend.await(() -> !tables.getData().isEmpty());
    assertEquals(newestFirst(history), ids());
    // The second tab's label carries the title colour, marking it as the chosen tab.
    assertEquals(AppInitializer.getColor(R.color.app_titleColor),
        ((TextView) tables.findViewById(R.id.expandTable_table2Text)).getCurrentTextColor());
  }
}
