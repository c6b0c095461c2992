/*
 * Drives MainActivity under Robolectric against the local test backend, covering the login gate on
 * tabs, the home pop-up, the update download, location storage and recreation. Every test reaches
 * the backend before the activity is built, either through open() or through
 * LoginActivityTest.logIn. The controller field keeps the built activity so tearDown can take it
 * down after each test, and the service field does the same for the one AlarmService a test
 * starts. Results that arrive asynchronously are waited for with TestBackend.await rather than
 * read at once.
 */
package com.obdavio.videer.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import app.util.ApkFileHelper;

import com.blankj.utilcode.util.SPUtils;
import com.google.common.io.ByteStreams;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.CityModel.DataBean.ChinaBean.ListBean;
import com.obdavio.videer.service.AlarmService;
import com.obdavio.videer.service.UpdateService;
import com.obdavio.videer.ui.login.LoginActivity;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.widget.QueryParams;
import com.wxc.library.TitleBar;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Set by open(), which every test here calls; tearDown dereferences it without a null check.
   */
  private ActivityController<MainActivity> controller;
  /**
   * Only the location test sets this; JUnit makes a fresh instance per test, so it is null
   * elsewhere and tearDown skips it.
   */
  private ServiceController<AlarmService> service;

  /**
   * TestBackend.get() comes first so the requests the activity sends during setup() (create,
   * start, resume) find the backend running.
   */
  private MainActivity open() {
    TestBackend.get();
    controller = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getAppContext(), MainActivity.class)).setup();
    return controller.get();
  }

  /** Nothing of a test stays registered for the next one. */
  @After public void tearDown() {
    // Taken through pause and stop before destroy so the activity leaves in the order Android
    // would use.
    controller.pause().stop().destroy();
    if (service != null) {
      service.destroy();
    }
  }

  /**
   * With no one logged in, tapping main_table2 must start LoginActivity instead of switching the
   * tab.
   */
  @Test public void aTabBehindTheLoginGateOpensTheLoginScreen() {
    MainActivity main = open();
    main.findViewById(R.id.main_table2).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Logging in first makes the home pop-up appear; it is the latest dialog once open() returns.
   */
  @Test public void theHomePopUpsUploadNowOpensTheWentListWithItsUploadButton() {
    LoginActivityTest.logIn(TestBackend.get(), "13800000001");
    MainActivity main = open();
    ShadowDialog.getLatestDialog().findViewById(R.id.upload_evidence_rightNow).performClick();
    // The collection screen is built after the click, so its title bar is waited for before its
    // right text is read, and that text is then waited for as well.
    TestBackend.await(() -> main.findViewById(R.id.collection_titleBar) != null);
    TitleBar title = main.findViewById(R.id.collection_titleBar);
    TestBackend.await(() -> "上传凭证".equals(title.getRightText()));
  }

  /**
   * Lowering the installed versionName to "0.9.5" makes the server's version count as newer;
   * storage permission and a mounted external store let the download write its file.
   */
  @Test public void anOlderVersionIsOfferedTheUpdateWhoseDownloadGoesToTheInstaller() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.5";
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MainActivity main = open();
    // the app parameters' answer asks for the location permission: waited for, so that the installer is started last
    TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && !SPUtils.getInstance().getString("locationCollectRate").isEmpty());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The positive button starts UpdateService; idling the main looper runs the posted work so the
    // start is recorded.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent update = shadowOf(main).getNextStartedService();
    assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
    // Robolectric only records started services, so the recorded intent is run by hand here.
    Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
    TestBackend.await(main::isFinishing);
    assertEquals("下载成功！", LoginActivityTest.toastText());
    // The same URL is fetched again, and its bytes must match both the saved APK file and what the
    // installer's content URI yields.
    byte[] served = ByteStreams.toByteArray(new URL(update.getStringExtra("url")).openStream());
    Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertArrayEquals(served, Files.readAllBytes(ApkFileHelper.apkFile.toPath()));
    assertArrayEquals(served, ByteStreams.toByteArray(main.getContentResolver().openInputStream(install.getData())));
    // The manifest must request REQUEST_INSTALL_PACKAGES, or the install intent would be refused
    // on newer Android.
    String[] asked = main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    assertTrue(Arrays.asList(asked).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
  }

  @Test public void theLocationServiceStoresEachFixWithItsCityUntilOneIsPickedByHand() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    MainActivity main = open();
    // The activity starts AlarmService only after its own work settles, so the test waits for that
    // start before taking the intent.
    TestBackend.await(() -> shadowOf(main).peekNextStartedService() != null);
    Intent intent = shadowOf(main).getNextStartedService();
    assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());
    LocationManager manager = (LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
    // GPS is enabled before the service is created, so the fixes simulated below reach a live
    // provider.
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    service = Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(31.2397);
    fix.setLongitude(121.4998);
    shadowOf(manager).simulateLocation(fix);
    // The first fix fills real_city_name, real_city_code and latitude, and the home header shows
    // the same city.
    TestBackend.await(() -> !SPUtils.getInstance().getString("real_city_name").isEmpty());
    assertEquals("上海市", SPUtils.getInstance().getString("real_city_name"));
    assertEquals("289", SPUtils.getInstance().getString("real_city_code"));
    assertTrue(SPUtils.getInstance().getString("latitude").startsWith("31.2"));
    TextView header = main.findViewById(R.id.homepage_header_province2);
    assertEquals("上海市", header.getText().toString());

    // Picking a city by hand is posted as a cityChanged event carrying the picked city's name and
    // code.
    ListBean hangzhou = new ListBean();
    hangzhou.setName("杭州市");
    hangzhou.setCode("179");
    EventBus.getDefault().post(new QueryParams("cityChanged", hangzhou));
    // Sixty seconds of main-looper time pass before the second fix. That fix is stamped with the
    // current elapsed time so it counts as new.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    Location next = new Location(LocationManager.GPS_PROVIDER);
    next.setLatitude(39.91);
    next.setLongitude(116.40);
    next.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(manager).simulateLocation(next);
    // The second fix still updates real_city_name, but the header and city_code keep the city
    // picked by hand.
    TestBackend.await(() -> SPUtils.getInstance().getString("real_city_name").equals("北京市"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("杭州市", header.getText().toString());
    assertEquals("179", SPUtils.getInstance().getString("city_code"));
  }

  /**
   * Version "0.8.0" makes the offered update forced, so back must leave its dialog showing.
   */
  @Test public void aForcedUpdateCannotBeDismissedWithBack() {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.8.0";
    open();
    TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
  }

  /**
   * The message tab is opened before recreate(). The rebuilt activity must show the home fragment
   * and keep the message fragment hidden, not show both.
   */
  @Test public void aMainMadeAgainShowsTheHomeTabAndHidesTheTabShownBefore() {
    LoginActivityTest.logIn(TestBackend.get(), "13800000001");
    MainActivity main = open();
    main.findViewById(R.id.main_table4).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    controller.recreate();
    FragmentManager fragments = controller.get().getSupportFragmentManager();
    assertFalse(fragments.findFragmentByTag("homepage").isHidden());
    assertTrue(fragments.findFragmentByTag("message").isHidden());
  }
}
