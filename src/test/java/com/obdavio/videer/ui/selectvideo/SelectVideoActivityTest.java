/*
 * Drives the video picker against an in-memory media store. The test installs Media under the
 * MediaStore authority, fills it through putVideo, opens SelectVideoActivity, then taps grid cells
 * and the title bar's third child to go on. Videos live in the one Media instance that
 * setupContentProvider creates, so putVideo only reaches it after that call. The videos are
 * inserted before the activity is built so they are already in the store when it starts. The
 * single test checks the duration label, the refusal of a too-short clip and the Intent that
 * carries the chosen file's path to VideoClippingActivity.
 */
package com.obdavio.videer.ui.selectvideo;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.video.clip.VideoClippingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

  /** The phone's media store: videos go in with insert; thumbnails there are none. */
  public static class Media extends ContentProvider {
    /**
     * Column order matters: insert builds each row by position in this order and query hands rows
     * to a MatrixCursor with these names, so adding or moving a column means changing both.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
      MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
    /**
     * Rows in insertion order; nothing is ever deleted, so list index plus one is each row's _ID
     * and ids run 1, 2, 3 with no gaps.
     */
    private final List<Object[]> videos = new ArrayList<>();

    @Override public Uri insert(Uri uri, ContentValues values) {
      // The row takes size() + 1 as its id, copies title, data and duration from the values and
      // always stores 0 as size; a key missing from values comes through as null. The first insert
      // gets id 1.
      videos.add(new Object[] {videos.size() + 1, values.get(COLUMNS[1]), values.get(COLUMNS[2]), 0, values.get(COLUMNS[4])});
      // The returned Uri ends in the new row's id, for example the external video Uri plus "/1"
      // for the first video, matching the id stored in the row.
      return Uri.withAppendedPath(uri, "" + videos.size());
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(COLUMNS);
      // Only the external video Uri yields rows; any other Uri gets an empty cursor with the same
      // columns. Projection, selection and sort order are ignored, so rows always come back in
      // insertion order.
      for (Object[] video : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : new ArrayList<Object[]>()) {
        cursor.addRow(video);
      }
      return cursor;
    }

    /**
     * Returning true lets the provider be created; delete and update change nothing and report 0
     * rows.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** Puts a video into the media store that Robolectric.setupContentProvider(Media) installed. */
  public static void putVideo(String title, String path, long durationMs) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.TITLE, title);
    values.put(MediaStore.Video.Media.DATA, path);
    values.put(MediaStore.Video.Media.DURATION, durationMs);
    // The insert goes through the application's ContentResolver, so it reaches Media only once
    // setupContentProvider has registered it under MediaStore.AUTHORITY.
    RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
  }

  private static void tapAndGoOn(SelectVideoActivity select, RecyclerView grid, int position) {
    // The cell at this adapter position must already be laid out, or
    // findViewHolderForAdapterPosition gives null and this line throws; the title bar's third
    // child is then clicked to go on.
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    ((ViewGroup) select.findViewById(R.id.selectVideo_titleBar)).getChildAt(2).performClick();
  }

  @Test public void listsThePhonesVideosAndTakesOnlyOneOfTenSecondsOrMore() {
    // Provider, mounted storage and write permission are all set before the activity is built, so
    // they are in place when it starts.
    Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // 40000 ms should show as 00:40, and 9999 ms sits one millisecond under ten seconds.
    putVideo("long", "/sdcard/DCIM/long.mp4", 40000);
    putVideo("short", "/sdcard/DCIM/short.mp4", 9999);

    SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class)).setup().get();
    RecyclerView grid = select.findViewById(R.id.selectVideo_recyclerView);
    // Waits for both the adapter count and the laid-out children, since cells must exist as views
    // before they can be read or clicked.
    TestBackend.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
    // Child 0 must show the 40000 ms video in mm:ss form.
    assertEquals("00:40", ((TextView) grid.getChildAt(0).findViewById(R.id.selectVideo_videoTime)).getText().toString());

    // Position 1 is the 9999 ms clip: choosing it shows the limit toast and starts nothing.
    tapAndGoOn(select, grid, 1);
    assertEquals("最少选择10秒的视频", LoginActivityTest.toastText());
    assertNull(shadowOf(select).getNextStartedActivity());

    // Position 0 passes the length check, and its path reaches the clipping screen under
    // Navigator.videoPathExtra.
    tapAndGoOn(select, grid, 0);
    Intent next = shadowOf(select).getNextStartedActivity();
    assertEquals(VideoClippingActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("/sdcard/DCIM/long.mp4", next.getStringExtra(Navigator.videoPathExtra));
  }
}
