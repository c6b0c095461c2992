/*
 * Hosts PersonalFragment for a logged-in user and checks the profile and figures it shows and the
 * screens its entries open. open(id) taps a view, lets a second of main-looper time pass, and
 * returns the next started activity. text reads a label from the host set by the test. The figures
 * are compared against a second request to the same endpoint, not against constants.
 */
package com.obdavio.videer.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.VideerCoinModel;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.ui.feedback.FeedBackActivity;
import com.obdavio.videer.ui.h5.H5Activity;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.personal.evidence.EvidenceActivity;
import com.obdavio.videer.ui.personal.info.EditPersonInfoActivity;
import com.obdavio.videer.ui.setting.SettingActivity;
import com.obdavio.videer.ui.video.ImgPreviewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
  /**
   * Set by the test before text or open is called; both read views through it.
   */
  private FragmentActivity host;

  private String text(int id) {
    return ((TextView) host.findViewById(id)).getText().toString();
  }

  /**
   * Taps the view and returns the screen it opened; a second passes after the tap, as the tab
   * drops quicker taps (and ButterKnife takes clicks again only once the looper ran).
   */
  private Intent open(int id) {
    host.findViewById(id).performClick();
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    return shadowOf(host).getNextStartedActivity();
  }

  private static void assertOpens(Class<?> screen, Intent intent) {
    assertEquals(screen.getName(), intent.getComponent().getClassName());
  }

  @Test public void showsTheLoggedInUsersProfileAndFiguresAndOpensItsEntries() {
    LoginActivityTest.logIn(TestBackend.get(), "13800000001");
    host = Robolectric.setupActivity(FragmentActivity.class);
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment(), "personal").commitNow();
    // Name and coin count come from separate requests, so both are waited for.
    TestBackend.await(() -> text(R.id.personal_name).length() > 0 && text(R.id.personal_videerCoinNum).length() > 0);
    // The coin figures are fetched again through HttpManager so the expected labels follow
    // whatever the backend serves.
    TestBackend.Result<VideerCoinModel> coin = new TestBackend.Result<>();
    HttpManager.getInstance().getVideerCoin(coin);
    VideerCoinModel.DataBean figures = coin.await().value.getData();
    assertEquals("小维", text(R.id.personal_name));
    assertEquals("10001", text(R.id.personal_videerId));
    assertEquals("去看看世界", text(R.id.personal_sign));
    assertEquals("我的当前等级：Lv." + figures.getLevel(), text(R.id.personal_currentVideerLevel));
    assertEquals(figures.getUploadNum() + "", text(R.id.personal_uploadNum));
    assertEquals(figures.getVoucherNum() + "", text(R.id.personal_uploadEvidenceNum));
    assertEquals("我拥有" + figures.getCurrentScore() + "个虾币啦~", text(R.id.personal_videerCoinNum));

    assertOpens(EditPersonInfoActivity.class, open(R.id.personal_edit));
    assertOpens(H5Activity.class, open(R.id.personal_explain));
    // The header picture opens a preview whose image URL ends with the head picture path for id
    // 10001.
    Intent preview = open(R.id.personal_header);
    assertOpens(ImgPreviewActivity.class, preview);
    assertTrue(preview.getStringExtra(Navigator.imgUrlExtra).endsWith("/static/head10001.png"));
    // The settings entry opens an action sheet whose i-th item must open sheet[i]. The sheet is
    // opened again on each round, and its latest dialog is looked up each time.
    Class<?>[] sheet = {EvidenceActivity.class, FeedBackActivity.class, SettingActivity.class};
    for (int i = 0; i < sheet.length; i++) {
      open(R.id.personal_setting);
      Dialog dialog = ShadowDialog.getLatestDialog();
      ((ViewGroup) dialog.findViewById(R.id.actionSheet_items)).getChildAt(i).performClick();
      assertOpens(sheet[i], shadowOf(host).getNextStartedActivity());
    }
  }
}
