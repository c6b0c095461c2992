/*
 * Checks that the second clipping screen keeps thumbnail results out of its frame list once it has
 * been destroyed. The shadow retriever is given a duration and one frame for the copied video. The
 * AsyncTask executor is replaced so background work only queues up. The screen is then set up and
 * destroyed, and only after that does the queued task run.
 */
package com.obdavio.videer.ui.video.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.ViewGroup;

import app.config.Navigator;

import com.obdavio.videer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoClippingActivity2Test {

  @Test public void aScreenLeftBeforeItsThumbnailsAreReadReadsNoMore() throws IOException {
    File video = VideoClipExporterTest.fortySeconds(RuntimeEnvironment.getApplication().getCacheDir());
    // The shadow retriever answers only for paths registered here, and it reports the duration as
    // a string of milliseconds.
    ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
    ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    // the thumbnail task waits here until the screen is gone
    List<Runnable> waiting = new ArrayList<>();
    // The task is held in the list instead of running, so the test decides when the background
    // read happens relative to the screen's lifecycle.
    ShadowPausedAsyncTask.overrideExecutor(waiting::add);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClippingActivity2.class)
      .putExtra(Navigator.videoPathExtra, video.getPath());
    ActivityController<VideoClippingActivity2> controller = Robolectric.buildActivity(VideoClippingActivity2.class, intent).setup();
    // Runs posted main-thread work so the screen's start of the thumbnail task has reached the
    // executor; exactly one task must be waiting.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, waiting.size());

    controller.pause().stop().destroy();
    // The background work runs only now, after destroy. The next idle delivers any result it posts
    // back to the main thread.
    waiting.get(0).run();
    shadowOf(Looper.getMainLooper()).idle();
    // No children in the frame list means the late result was not shown.
    assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.clipping_frame_list)).getChildCount());
  }
}
