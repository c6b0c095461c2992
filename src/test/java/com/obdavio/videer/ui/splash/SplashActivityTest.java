/*
 * Checks the launch path. launch starts SplashActivity with the package's launcher Intent, waits
 * for it to finish and returns the Intent it started next. The test calls it twice: the first run
 * must pass through the four-page guide, whose start button leads to MainActivity. The second call
 * runs with whatever state the first pass left behind, and must go straight to the main screen.
 */
package com.obdavio.videer.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.guide.GuideActivity;
import com.obdavio.videer.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  /** Starts the manifest's launcher activity and returns the screen it opens after its wait. */
  private static Intent launch() {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // The manifest's launcher Intent gives the splash the same action and category a real launch
    // has.
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    TestBackend.await(splash::isFinishing);
    return shadowOf(splash).getNextStartedActivity();
  }

  @Test public void theFirstRunGoesThroughTheGuideAndALaterOneStraightToTheMainScreen() {
    Intent next = launch();
    assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
    ViewPager pager = guide.findViewById(R.id.guide_viewpager);
    assertEquals(4, pager.getAdapter().getCount());
    // Jumps to the last of the four pages without animation, then idles the looper so that page's
    // views exist.
    pager.setCurrentItem(3, false);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // After setCurrentItem(3), the start button is read from the pager's last child.
    pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guide_start).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

    // This second launch must skip the guide.
    assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
  }
}
