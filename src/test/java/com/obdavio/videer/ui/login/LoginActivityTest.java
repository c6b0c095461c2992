/*
 * Drives LoginActivity, opened as Navigator.openLogin starts it, against the test backend. A wrong
 * code must show the server's message and store no login. The right code must store the user's id,
 * phone and token in SPUtils and post one EventBus event. A later login on another device makes
 * the old token's next request return the app to the login screen. logIn and toastText are public
 * for other tests, and the test is registered on EventBus only around the login whose events it
 * records.
 */
package com.obdavio.videer.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config.Navigator;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.widget.QueryParams;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  private BackendServer backend;
  /**
   * Keys of the QueryParams events posted while this test is registered.
   */
  private final List<String> events = new ArrayList<>();

  @Subscribe public void onEvent(QueryParams params) {
    events.add(params.getKey());
  }

  @Before public void setUp() {
    backend = TestBackend.get();
  }

  /** Opens the login screen the way the app does, sends a code to the phone and logs in with it. */
  public static LoginActivity logIn(BackendServer backend, String phone) {
    Activity caller = Robolectric.setupActivity(Activity.class);
    Navigator.openLogin(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
    // The code before the tap, so the wait below sees a newly sent one.
    String before = backend.verifyCode(phone);
    login.findViewById(R.id.login_sendCode).performClick();
    TestBackend.await(() -> backend.verifyCode(phone) != null && !backend.verifyCode(phone).equals(before));
    ViewGroup boxes = login.findViewById(R.id.login_code);
    // One character per box, e.g. a code "1234" fills four boxes with 1, 2, 3 and 4.
    for (int i = 0; i < boxes.getChildCount(); i++) {
      ((EditText) boxes.getChildAt(i)).setText(backend.verifyCode(phone).substring(i, i + 1));
    }
    login.findViewById(R.id.login_submit).performClick();
    // The activity finishes once the login has been stored.
    TestBackend.await(login::isFinishing);
    return login;
  }

  /** The text of the latest toast (utilcode's ToastUtils shows it in a view of its own). */
  public static CharSequence toastText() {
    Toast toast = ShadowToast.getLatestToast();
    // Null when no toast has been shown; otherwise the text comes from the message view inside the
    // toast's own view.
    return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText();
  }

  @Test public void aWrongCodeShowsTheServersMessageAndTheRightOneStoresTheLogin() {
    Activity caller = Robolectric.setupActivity(Activity.class);
    Navigator.openLogin(caller);
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
    // Submitting without sending a code first must fail with the server's wrong-code message.
    login.findViewById(R.id.login_submit).performClick();
    TestBackend.await(() -> "验证码错误".equals(toastText()));
    assertFalse(SPUtils.getInstance().getBoolean("is_login"));

    // Registered only around the login, so only the events it posts are recorded.
    EventBus.getDefault().register(this);
    logIn(backend, "13800000001");
    EventBus.getDefault().unregister(this);
    // Exactly one event, the one named in the list.
    assertEquals(Collections.singletonList("setJPushAlias"), events);
    assertTrue(SPUtils.getInstance().getBoolean("is_login"));
    // The id the backend gives this phone's user.
    assertEquals(10001, SPUtils.getInstance().getLong("videer_id"));
    assertEquals("13800000001", SPUtils.getInstance().getString("phone"));
    assertFalse(SPUtils.getInstance().getString("token").isEmpty());
  }

  @Test public void aLoginOnAnotherDeviceLandsOnTheLoginScreen() {
    logIn(backend, "13800000002");
    String oldToken = SPUtils.getInstance().getString("token");
    // Without a stored token the second login stands in for another device and gets a new token.
    SPUtils.getInstance().put("token", "");
    logIn(backend, "13800000002");
    // Puts back the first token, which the backend has replaced by now.
    SPUtils.getInstance().put("token", oldToken);

    ErrorSubscriber<UserModel> subscriber = new ErrorSubscriber<>(MyApp.getAppContext());
    HttpManager.getInstance().getUserInfo(subscriber);
    // The request with the replaced token ends in an error.
    TestBackend.await(() -> subscriber.errorMessage != null);
    assertFalse(SPUtils.getInstance().getBoolean("is_login"));
    // The login screen is started from the application context.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

    // Logging in again stores a login once more.
    logIn(backend, "13800000002");
    assertTrue(SPUtils.getInstance().getBoolean("is_login"));
  }
}
