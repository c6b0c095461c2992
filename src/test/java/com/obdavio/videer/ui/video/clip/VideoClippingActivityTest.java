/*
 * Drives the clipping screen end to end under Robolectric. open registers the video's duration
 * with the shadow retriever and starts the screen the way the select screen does. touch sends one
 * touch event to the range bar. next presses the next button and waits until the edit screen is
 * started, then returns that intent, whose video path extra is the exported clip. The tests drag
 * the bar, scroll the frame strip and check the clip's length. They also cover a short video, a
 * missing video and a video deleted before export.
 */
package com.obdavio.videer.ui.video.clip;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.share.ShareActivity;
import com.obdavio.videer.ui.video.edit.VideoEditActivity;
import com.wxc.library.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoClippingActivityTest {

  /** The clipping screen for the video, as the select screen opens it. */
  private static VideoClippingActivity open(File video, long durationMs) {
    ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClippingActivity.class)
      .putExtra(Navigator.videoPathExtra, video.getPath());
    // setup takes the activity through create, start and resume, so its views are laid out before
    // the test touches them.
    return Robolectric.buildActivity(VideoClippingActivity.class, intent).setup().get();
  }

  private static void touch(RangeSeekBar bar, int action, float x) {
    // The event sits at the bar's vertical middle. The same helper is used for down, move and up.
    bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
  }

  /** Goes on with the chosen window and gives the clip the edit screen was opened with. */
  private static Intent next(VideoClippingActivity clipping) {
    clipping.findViewById(R.id.video_edit_next).performClick();
    // The edit screen is not started when the click returns, so the helper polls until a started
    // activity is recorded.
    TestBackend.await(() -> shadowOf(clipping).peekNextStartedActivity() != null);
    Intent edit = shadowOf(clipping).getNextStartedActivity();
    assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
    return edit;
  }

  @Test public void aFortySecondVideoIsCutToTheWindowChosenOnTheFrameStrip() throws IOException {
    VideoClippingActivity clipping = open(VideoClipExporterTest.fortySeconds(RuntimeEnvironment.getApplication().getCacheDir()), 40000);
    RecyclerView strip = clipping.findViewById(R.id.clipping_video_frame);
    // 30 s on screen, one more frame for each further 6 s
    TestBackend.await(() -> strip.getAdapter().getItemCount() == 6);

    // the left thumb goes from 0 s to 10.2 s of the 0..30 s window
    RangeSeekBar bar = (RangeSeekBar) ((ViewGroup) clipping.findViewById(R.id.clipping_seekBarLayout)).getChildAt(0);
    // The thumbs are 25 dp wide. The track starts half a thumb in and spans the bar's width less
    // two thumbs. 10.2 s of the 30 s window is 0.34 of that span, added to the half-thumb start.
    int thumb = DensityUtil.dpToPx(clipping, 25);
    float to = thumb / 2f + (bar.getWidth() - 2 * thumb) * 10200 / 30000f;
    touch(bar, MotionEvent.ACTION_DOWN, thumb / 2f);
    touch(bar, MotionEvent.ACTION_MOVE, to);
    touch(bar, MotionEvent.ACTION_UP, to);
    // The tolerance of 5 ms absorbs pixel rounding when the drag position is turned back into a
    // time.
    assertEquals(10200, bar.getSelectedMinValue(), 5);

    // cut from the key frame at 10 s to 30 s
    Intent edit = next(clipping);
    String clip = edit.getStringExtra(Navigator.videoPathExtra);
    // The window 10.2 s to 30 s starts from the key frame at 10 s, so the clip lasts 20.0 s.
    assertEquals(20.0, VideoClipExporterTest.seconds(clip, null), 0.001);

    // and on from the edit screen to sharing
    VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
    ((ViewGroup) editor.findViewById(R.id.videoEdit_titleBar)).getChildAt(2).performClick();
    Intent share = shadowOf(editor).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    // The share screen gets the same clip path the edit screen was given.
    assertEquals(clip, share.getStringExtra(Navigator.videoPathExtra));
  }

  @Test public void aScrolledStripCutsFromTheWindowShown() throws IOException {
    VideoClippingActivity clipping = open(VideoClipExporterTest.fortySeconds(RuntimeEnvironment.getApplication().getCacheDir()), 40000);
    RecyclerView strip = clipping.findViewById(R.id.clipping_video_frame);
    TestBackend.await(() -> strip.getAdapter().getItemCount() == 6);
    // 40 px of the 294 px strip of 40 s: the window shown is 5.44 s .. 35.44 s, cut from the key frame at 5 s
    strip.scrollBy(40, 0);
    String clip = next(clipping).getStringExtra(Navigator.videoPathExtra);
    // The clip runs from 5 s in whole half-second frames. The frame that holds 35.44 s is kept, so
    // the clip ends at 35.5 s and lasts 30.5 s.
    assertEquals(30.5, VideoClipExporterTest.seconds(clip, null), 0.001);
  }

  @Test public void aVideoOfThirtySecondsOrLessIsTakenWhole() throws IOException {
    File dir = RuntimeEnvironment.getApplication().getCacheDir();
    // A 20 s video is first made with the exporter from 10 s to 30 s. Both ends are key frames,
    // and exportClip's result is not checked.
    VideoClipExporter exporter = new VideoClipExporter();
    exporter.setSourcePath(VideoClipExporterTest.fortySeconds(dir).getPath());
    exporter.setOutputDir(dir.getPath());
    exporter.setOutputFileName("twenty.mp4");
    exporter.setStartTime(10000);
    exporter.setEndTime(30000);
    exporter.exportClip();

    // Opened with its real 20 s duration, the screen passes on the whole video.
    String clip = next(open(new File(dir, "twenty.mp4"), 20000)).getStringExtra(Navigator.videoPathExtra);
    assertEquals(20.0, VideoClipExporterTest.seconds(clip, null), 0.001);
  }

  @Test public void aMissingVideoClosesTheScreen() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClippingActivity.class)
      .putExtra(Navigator.videoPathExtra, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
    // Only create and destroy are run. A path with no file must leave the activity finishing.
    assertTrue(Robolectric.buildActivity(VideoClippingActivity.class, intent).create().destroy().get().isFinishing());
  }

  @Test public void aVideoThatCannotBeProcessedLeavesTheScreenUsable() throws IOException {
    File video = VideoClipExporterTest.fortySeconds(RuntimeEnvironment.getApplication().getCacheDir());
    VideoClippingActivity clipping = open(video, 40000);
    ViewGroup content = clipping.findViewById(android.R.id.content);
    // the video is gone by the time the clip is asked for
    video.delete();
    clipping.findViewById(R.id.video_edit_next).performClick();
    // Polls until the failure toast text appears.
    TestBackend.await(() -> "视频处理失败".equals(LoginActivityTest.toastText()));
    // the progress box is gone again
    assertEquals(1, content.getChildCount());
  }
}
