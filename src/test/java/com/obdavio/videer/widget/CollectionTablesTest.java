/*
 * Tests CollectionTables, a view with tabs, drop-down lists and a video list. setUp sets it as an
 * activity's content, records each callback in calls as a short string, and shows three videos, of
 * which only the first has a voucher. The tests click views by id and tap list rows through their
 * view holders. Between steps, settle runs a second of main-thread time so posted work and
 * animations finish. The tests then check the callbacks and the selection state.
 */
package com.obdavio.videer.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTablesTest {
  private CollectionTables tables;
  /**
   * Callbacks in the order they came. onDeleteVideo is not recorded.
   */
  private final List<String> calls = new ArrayList<>();

  @Before public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    tables = new CollectionTables(activity);
    activity.setContentView(tables);
    tables.setOnTitleItemClickListener(new CollectionTables.TableCallback() {
      @Override public void onLoadMore() {
        calls.add("more");
      }

      @Override public void onEditStateChanged(int editState) {
        calls.add("edit " + editState);
      }

      @Override public void onTableItemSelected(int tab, int item) {
        calls.add("list " + tab + "," + item);
      }

      @Override public void onVideoSelected(int tab, int item, int video) {
        calls.add("video " + tab + "," + item + "," + video);
      }

      @Override public void onReload() {
        calls.add("reload");
      }

      @Override public void onDeleteVideo(int pos) {
      }
    });
    // Wrapped in ArrayList so the view gets a list it can change.
    tables.showData(1, new ArrayList<>(Arrays.asList(video(7, true), video(8, false), video(9, false))));
    settle();
  }

  @Test public void reopeningTheChosenTabKeepsItsSubListAndAnErrorOffersAReload() {
    // Opens the second tab's drop-down and then picks its second entry.
    click(R.id.expandTable_table2);
    settle();
    tapItem(R.id.expandTable_expandWindow, 1);
    tables.showData(1, new ArrayList<>(Arrays.asList(video(7, true)))); // the list's answer, as the fragment gives it
    settle();
    // reopening the chosen tab's drop-down and closing it with the mask keeps its sub-list
    click(R.id.expandTable_table2);
    // The mask view closes the reopened drop-down without a new pick.
    click(R.id.expandTable_view);
    settle();
    tapItem(R.id.expandTable_content, 0);
    // A tap on row 0 reports tab 1, entry 1 and video 0, so the entry picked before is still in
    // force.
    assertEquals("video 1,1,0", calls.get(calls.size() - 1));

    tables.setError("网络异常");
    ViewGroup frame = (ViewGroup) tables.findViewById(R.id.expandTable_content).getParent();
    // The view added last beside the content list after setError is the one that offers a reload.
    frame.getChildAt(frame.getChildCount() - 1).performClick();
    assertEquals("reload", calls.get(calls.size() - 1));
  }

  @Test public void aTabChosenInTheHeaderPagesOnAfterTheTabBeforeItEnded() {
    tables.showData(2, new ArrayList<>()); // the works list has no second page
    click(R.id.expandTable_table2);
    tables.showData(1, new ArrayList<>(Arrays.asList(video(7, true), video(8, false), video(9, false))));
    settle();
    // Showing data after the header tab change makes the view ask for one more page.
    assertEquals("more", calls.get(calls.size() - 1));
  }

  @Test public void wantGoModePicksOneVideoWithoutVoucherAndLocksTheTabs() {
    // Drops the callbacks from setUp so the final list holds only this test's callbacks.
    calls.clear();
    tables.setWantGoEditMode(true);
    settle();
    // Row 0 holds the voucher video, so only the tap on row 1 selects a video, id 8.
    tapItem(R.id.expandTable_content, 0);
    tapItem(R.id.expandTable_content, 1);
    settle();
    assertEquals(8, tables.getSelectVideoId());
    assertTrue(((CheckBox) cell(1, R.id.adapter_collection_item_checkbox)).isChecked());
    // Row 2's cover view is shown while the mode is on.
    assertEquals(View.VISIBLE, cell(2, R.id.adapter_collection_item_cover).getVisibility());
    click(R.id.expandTable_table1);
    tapItem(R.id.expandTable_content, 2);
    // After the first tab is clicked and row 2 tapped, no video is selected.
    settle();
    assertEquals(-1, tables.getSelectVideoId());
    // Only the two edit-state changes were reported. The tab click and row taps in this mode gave
    // no list or video callback.
    assertEquals(Arrays.asList("edit 1", "edit 0"), calls);
  }

  private static VideoModel.DataBean.ListBean video(long id, boolean voucher) {
    VideoModel.DataBean.ListBean video = new VideoModel.DataBean.ListBean();
    video.setId(id);
    video.setHaveVoucher(voucher);
    return video;
  }

  private void settle() {
    // idleFor runs main-looper tasks due within one second of Robolectric's clock, not real time.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void click(int id) {
    tables.findViewById(id).performClick();
  }

  private void tapItem(int listId, int position) {
    RecyclerView list = tables.findViewById(listId);
    // Throws if the row is not laid out, so callers settle first.
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  private View cell(int position, int id) {
    RecyclerView list = tables.findViewById(R.id.expandTable_content);
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }
}
