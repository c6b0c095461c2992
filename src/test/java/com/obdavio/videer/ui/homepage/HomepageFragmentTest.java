/*
 * Checks the older HomepageFragment in a bare FragmentActivity. A sticky location event posted
 * before the fragment is added must fill the header with the city stored in SPUtils. After a city
 * is picked, the fragment is detached, an event is posted while its view is gone, and it is
 * attached again; the new view must show the picked city, with no EventBus handler having failed.
 * It reuses pickHangzhou and assertNoHandlerFailed from HomepageFragment2Test.
 */
package com.obdavio.videer.ui.homepage;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.widget.QueryParams;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The home page the app hosted before HomepageFragment2. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

  @Test public void aStickyEventReachesItsViewsAndItsViewMadeAgainShowsThePickedCity() {
    TestBackend.get();
    // The stored city the location event is expected to show.
    SPUtils.getInstance().put("real_city_name", "上海市");
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    HomepageFragment home = new HomepageFragment();
    EventBus.getDefault().postSticky(new QueryParams("locationSuccess"));
    try {
      activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    } finally {
      // Cleared even if adding fails, so later tests do not receive the sticky event.
      EventBus.getDefault().removeAllStickyEvents();
    }
    TextView province = activity.findViewById(R.id.homepage_header_province);
    assertEquals("上海市", province.getText().toString());

    HomepageFragment2Test.pickHangzhou();
    activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
    EventBus.getDefault().post(new QueryParams("FirstPullDown"));
    activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
    // Looked up again because the attach made a new view.
    province = activity.findViewById(R.id.homepage_header_province);
    assertEquals("杭州市", province.getText().toString());
    HomepageFragment2Test.assertNoHandlerFailed();
    // Removed so the fragment is not left hosted after the test.
    activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
  }
}
