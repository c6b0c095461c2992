/*
 * Opens ImgPreviewActivity on an image URL served by the test backend, waits until the image view
 * has a drawable, and checks that a tap on the image finishes the screen.
 */
package com.obdavio.videer.ui.video;

import android.content.Intent;
import android.widget.ImageView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgPreviewActivityTest {

  @Test public void showsTheImageOfTheUrlAndATapCloses() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgPreviewActivity.class);
    // The URL is built from the backend's base URL, so the image is fetched from the test server.
    intent.putExtra(Navigator.imgUrlExtra, TestBackend.get().getBaseUrl() + "/static/head.png");
    ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
    ImageView photo = preview.findViewById(R.id.imgPreview_photoView);
    TestBackend.await(() -> photo.getDrawable() != null);
    // The drawable is already in place, so this tap hits the loaded image.
    photo.performClick();
    assertTrue(preview.isFinishing());
  }
}
