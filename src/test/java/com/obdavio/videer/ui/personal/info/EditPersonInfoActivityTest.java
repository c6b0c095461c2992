/*
 * Edits the logged-in user's name, sign and head picture in EditPersonInfoActivity, saves them,
 * and reopens the screen to read them back. The native graphics mode lets the picked head picture
 * be decoded from its file. open waits until the id label is filled, which marks the profile
 * request as answered.
 */
package com.obdavio.videer.ui.personal.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.feedback.FeedBackActivityTest;
import com.obdavio.videer.ui.login.LoginActivityTest;

import backend.BackendServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In the start command's graphics mode, where the picked head picture is decoded from its file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPersonInfoActivityTest {

  private static EditPersonInfoActivity open() {
    EditPersonInfoActivity edit = Robolectric.buildActivity(EditPersonInfoActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), EditPersonInfoActivity.class)).setup().get();
    // The id label is filled from the profile request, so a non-empty id means the other fields
    // are loaded too.
    TestBackend.await(() -> ((TextView) edit.findViewById(R.id.personalInfo_videerId)).length() > 0);
    return edit;
  }

  private static String text(EditPersonInfoActivity edit, int id) {
    return ((TextView) edit.findViewById(id)).getText().toString();
  }

  @Test public void aChangedNameSignAndHeadImageAreSavedAndReadBack() throws IOException {
    BackendServer backend = TestBackend.get();
    LoginActivityTest.logIn(backend, "13800000002");
    EditPersonInfoActivity edit = open();
    // User "13800000002" is served with id 10002; checking it confirms the screen loaded that
    // user's profile.
    assertEquals("10002", text(edit, R.id.personalInfo_videerId));
    ((TextView) edit.findViewById(R.id.personalInfo_name)).setText("阿德二号");
    ((TextView) edit.findViewById(R.id.personalInfo_sign)).setText("走走停停");
    // Tapping the head picture opens the picker, which FeedBackActivityTest.answerPicker answers
    // with a gallery file.
    edit.findViewById(R.id.personalInfo_headImg).performClick();
    FeedBackActivityTest.answerPicker(edit);
    ((ViewGroup) edit.findViewById(R.id.personalInfo_titleBar)).getChildAt(2).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestBackend.await(edit::isFinishing);

    // The backend's stored record is read directly: a new head image name starting with "head_"
    // shows the picture was uploaded.
    JsonObject user = backend.user("13800000002");
    assertTrue(user.get("headImageUrl").getAsString().startsWith("head_"));
    // A fresh screen must load the saved name and sign from the server.
    EditPersonInfoActivity again = open();
    assertEquals("阿德二号", text(again, R.id.personalInfo_name));
    assertEquals("走走停停", text(again, R.id.personalInfo_sign));
  }
}
