/*
 * Opens H5Activity from the intent Navigator.openH5 starts and drives its ProgressWebView through
 * Robolectric's ShadowWebView, which renders nothing. One test loads a local HTML file and checks
 * that the title bar's first child, its back control, finishes the activity. The other replays a
 * page load, a failed link and a back tap through the web clients by hand, and checks that the
 * view and its progress bar are shown again.
 */
package com.obdavio.videer.ui.h5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

  @Test public void openH5LoadsALocalPageAndBackClosesIt() throws IOException {
    Activity caller = Robolectric.setupActivity(Activity.class);
    File page = new File(caller.getCacheDir(), "page.html");
    // A real file, so the URL handed to openH5 points at a page.
    Files.write(page.toPath(), "<html><head><title>说明</title></head></html>".getBytes("UTF-8"));
    String url = page.toURI().toString();
    Navigator.openH5(caller, url);
    H5Activity h5 = Robolectric.buildActivity(H5Activity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

    ShadowWebView web = shadowOf((ProgressWebView) h5.findViewById(R.id.H5Activity_webView));
    assertEquals(url, web.getLastLoadedUrl());
    // Replays the callbacks of a finished load before back is tapped.
    web.performSuccessfulPageLoadClientCallbacks();
    ((ViewGroup) h5.findViewById(R.id.H5Activity_titleBar)).getChildAt(0).performClick();
    assertTrue(h5.isFinishing());
  }

  @Test public void backFromAFailedLinkShowsThePageAndItsProgress() {
    Activity caller = Robolectric.setupActivity(Activity.class);
    Navigator.openH5(caller, "file:///android_asset/a.html");
    H5Activity h5 = Robolectric.buildActivity(H5Activity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    ProgressWebView view = h5.findViewById(R.id.H5Activity_webView);
    ShadowWebView web = shadowOf(view);
    web.getWebChromeClient().onProgressChanged(view, 100); // the page loads and its bar fades out
    // Time for the bar's fade-out to end.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    web.getWebViewClient().shouldOverrideUrlLoading(view, "file:///missing.html"); // a link that fails
    // Gives the back tap a page to return to instead of closing the activity.
    web.setCanGoBack(true);
    web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "", "file:///missing.html");
    // Runs any delayed work the error set off.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

    ((ViewGroup) h5.findViewById(R.id.H5Activity_titleBar)).getChildAt(0).performClick();
    // The back navigation starts the first page again; the shadow does not call this itself.
    web.getWebViewClient().onPageStarted(view, "file:///android_asset/a.html", null);
    web.getWebChromeClient().onProgressChanged(view, 30);
    assertEquals(View.VISIBLE, view.getVisibility());
    // The first child is the progress bar, which must show again for the new load.
    assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
  }
}
