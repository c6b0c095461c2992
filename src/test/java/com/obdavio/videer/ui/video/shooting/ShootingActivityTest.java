package com.obdavio.videer.ui.video.shooting;

import android.content.Intent;

import com.obdavio.videer.ui.login.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShootingActivityTest {

  @Test public void theShootingScreenBindsItsViewsAndShowsMessages() {
    ShootingActivity shooting = Robolectric.buildActivity(ShootingActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), ShootingActivity.class)).setup().pause().resume().get();
    shooting.showMessage("录制时间太短");
    assertEquals("录制时间太短", LoginActivityTest.toastText());
  }
}
