/*
 * Checks that the feedback screen refuses empty text with a toast, and that text, contact details
 * and one picked image produce a feedback the test backend stores with its image uploaded.
 * tapFirst and answerPicker are public so other tests can use them. tapFirst taps the image grid's
 * first cell, which makes the activity start a content picker. answerPicker then writes a small
 * PNG to the cache and returns it as that picker's result, so it must be called after tapFirst.
 */
package com.obdavio.videer.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.obdavio.videer.ui.login.LoginActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

  /** Taps the grid's first item once the grid shows it. */
  public static void tapFirst(RecyclerView grid) {
    TestBackend.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
  }

  /** Answers the picker the activity opened with a new picture. */
  public static void answerPicker(Activity activity) throws IOException {
    // nanoTime keeps the names apart when the helper runs more than once.
    File file = new File(activity.getCacheDir(), "picked" + System.nanoTime() + ".png");
    try (OutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // There is a pending request only after the tap that opened the picker.
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    // Hands back the file's URI as if the user had picked it.
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
  }

  @Test public void emptyTextIsRefusedAndTextWithAnImageIsStored() throws IOException {
    BackendServer backend = TestBackend.get();
    // Counted first so the checks below look only at the one new entry.
    int before = backend.feedbacks().size();
    FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
    View send = feedback.findViewById(R.id.titleBar_report_rightText);
    // Sending with no text must be refused before any request is made.
    send.performClick();
    assertEquals("反馈内容不能为空！", toastText());

    ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望能按距离排序");
    ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("qq 12345");
    tapFirst(feedback.findViewById(R.id.feedback_img));
    answerPicker(feedback);
    send.performClick();
    // The activity finishes once the image upload and the post are done.
    TestBackend.await(feedback::isFinishing);
    List<JsonObject> stored = backend.feedbacks();
    assertEquals(before + 1, stored.size());
    JsonObject last = stored.get(stored.size() - 1);
    assertEquals("希望能按距离排序", last.get("message").getAsString());
    assertEquals("qq 12345", last.get("contactInfo").getAsString());
    assertEquals(1, last.getAsJsonArray("imgUrl").size());
    // The stored image is the name the backend gave the upload, not the local path.
    assertTrue(last.getAsJsonArray("imgUrl").get(0).getAsString().startsWith("file_"));
  }
}
