/*
 * Checks that the status manager wraps a content view in a frame that takes the content's own slot
 * in its parent, and that showEmpty, showError and showSuccess switch which of the frame's
 * children is visible. The content is hidden as INVISIBLE rather than GONE, so it keeps its layout
 * space. A click on the error text calls the reload listener.
 */
package com.obdavio.videer.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadStatusManagerTest {

  @Test public void switchesBetweenContentEmptyAndErrorAndRetriesOnTap() {
    LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
    View header = new View(parent.getContext());
    View content = new View(parent.getContext());
    parent.addView(header);
    parent.addView(content);
    // A one-element array lets the anonymous listener count into a final local.
    final int[] retries = {0};
    LoadStatusManager manager = new LoadStatusManager(content).setReloadListener(new LoadStatusManager.ReloadListener() {
      @Override public void onRetry() {
        retries[0]++;
      }
    });
    // the content keeps its place in the parent, inside the frame that holds the status views
    ViewGroup frame = (ViewGroup) parent.getChildAt(1);
    assertEquals(frame, content.getParent());
    // The frame's children are read by index: 0 the content, 1 the empty view, 2 the error text; a
    // change in the order the manager adds them breaks these lookups and the cast.
    View empty = frame.getChildAt(1);
    TextView error = (TextView) frame.getChildAt(2);

    manager.showEmpty();
    assertEquals(View.INVISIBLE, content.getVisibility());
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(View.GONE, error.getVisibility());

    // Going straight from empty to error must hide the empty view again.
    manager.showError("连接超时");
    assertEquals(View.GONE, empty.getVisibility());
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals("连接超时", error.getText().toString());
    // performClick runs the click listener synchronously, so the count can be checked at once.
    error.performClick();
    assertEquals(1, retries[0]);

    manager.showSuccess();
    assertEquals(View.VISIBLE, content.getVisibility());
    assertEquals(View.GONE, error.getVisibility());
    assertEquals(View.GONE, empty.getVisibility());
  }
}
