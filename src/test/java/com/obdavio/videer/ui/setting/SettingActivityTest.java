/*
 * Checks that logging out from SettingActivity removes the login flag, id and phone from the
 * default SPUtils store and then starts LoginActivity. It logs in first through
 * LoginActivityTest.logIn so there is a stored login to clear.
 */
package com.obdavio.videer.ui.setting;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.login.LoginActivity;
import com.obdavio.videer.ui.login.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  @Test public void logoutClearsTheStoredLogin() {
    // Precondition: the login helper must leave is_login true, or the later assertFalse would
    // prove nothing.
    LoginActivityTest.logIn(TestBackend.get(), "13800000001");
    assertTrue(SPUtils.getInstance().getBoolean("is_login"));

    SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    setting.findViewById(R.id.setting_logout).performClick();
    // The preference checks wait until the screen is finishing, so they see the state after the
    // logout has completed.
    TestBackend.await(setting::isFinishing);
    assertFalse(SPUtils.getInstance().getBoolean("is_login"));
    assertFalse(SPUtils.getInstance().contains("videer_id"));
    assertFalse(SPUtils.getInstance().contains("phone"));
    // The next started activity is read from the application's shadow rather than the activity's.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }
}
