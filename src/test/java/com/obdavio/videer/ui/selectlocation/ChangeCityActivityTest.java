/*
 * Tests ChangeCityActivity's city list against the backend: letter grouping, picking a city,
 * recreating the view, the side index bar and the keyword filter. open starts the backend, builds
 * the activity and waits until the list holds more than one row. cities returns the adapter of the
 * China city list. Events posted while the test is registered are collected in posted.
 */
package com.obdavio.videer.ui.selectlocation;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.CityModel.DataBean.ChinaBean.ListBean;
import com.obdavio.videer.widget.QueryParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {
  /**
   * Collects every QueryParams posted while registered, so the first one is the city pick.
   */
  private final List<QueryParams> posted = new ArrayList<>();

  @Subscribe public void onEvent(QueryParams params) {
    posted.add(params);
  }

  private ChangeCityActivity open() {
    TestBackend.get();
    ChangeCityActivity activity = Robolectric.buildActivity(ChangeCityActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class)).setup().get();
    // A single row can be a header alone, so more than one row means cities arrived.
    TestBackend.await(() -> cities(activity).getItemCount() > 1);
    return activity;
  }

  private static BaseQuickAdapter<ListBean, ?> cities(ChangeCityActivity activity) {
    return (BaseQuickAdapter<ListBean, ?>) ((RecyclerView) activity.findViewById(R.id.chinaFragment_cityList)).getAdapter();
  }

  @Test public void citiesAreGroupedUnderTheirLettersAndAPickReachesTheServer() {
    ChangeCityActivity activity = open();
    List<ListBean> rows = cities(activity).getData();
    StringBuilder shown = new StringBuilder();
    // Letter rows have a null name and print as " X:"; city rows print their name. The expected
    // string therefore checks both the grouping and the order inside each letter.
    for (ListBean row : rows) {
      shown.append(row.getName() == null ? " " + row.getLetter() + ":" : " " + row.getName());
    }
    assertEquals(" A: 阿坝藏族羌族自治州 鞍山市 澳门特别行政区 B: 北京市 C: 长沙市 成都市 重庆市 D: 大连市 G: 广州市 H: 哈尔滨市 杭州市"
      + " K: 昆明市 L: 拉萨市 N: 南京市 Q: 青岛市 S: 三亚市 上海市 深圳市 苏州市 T: 天津市 W: 武汉市 X: 西安市 厦门市", shown.toString());

    EventBus.getDefault().register(this);
    RecyclerView list = activity.findViewById(R.id.chinaFragment_cityList);
    int i = 0;
    while (!"杭州市".equals(rows.get(i).getName())) {
      i++;
    }
    // In the data above the city sits at index 16 (after A with three cities, B with one, C with
    // three, D with one, G with one, H and the city before it), so it is tapped at adapter
    // position 17.
    int hangzhou = i + 1; // after the header row
    list.scrollToPosition(hangzhou);
    TestBackend.await(() -> list.findViewHolderForAdapterPosition(hangzhou) != null);
    list.findViewHolderForAdapterPosition(hangzhou).itemView.performClick();
    EventBus.getDefault().unregister(this);
    assertEquals("杭州市", posted.get(0).getCity().getName());
    // The pick must post the city and close the screen at once. The backend then stores code 179
    // for the logged-in token, which is waited for.
    assertTrue(activity.isFinishing());
    TestBackend.await(() -> "179".equals(TestBackend.get().cityOf(SPUtils.getInstance().getString("token"))));

    // Reopening shows the picked city first in the history list.
    ChangeCityActivity again = open();
    RecyclerView history = again.findViewById(R.id.chinaFragment_history);
    assertEquals("杭州市", ((BaseQuickAdapter<ListBean, ?>) history.getAdapter()).getItem(0).getName());
  }

  @Test public void aViewMadeAgainListsEachCityOnce() {
    ChangeCityActivity activity = open();
    int rows = cities(activity).getItemCount();
    // Detaching and reattaching the fragment rebuilds its view over the same fragment. The row
    // count after settling must equal the first load, with no cities listed twice.
    Fragment china = activity.getSupportFragmentManager().getFragments().get(0);
    activity.getSupportFragmentManager().beginTransaction().detach(china).commitNow();
    activity.getSupportFragmentManager().beginTransaction().attach(china).commitNow();
    TestBackend.await(() -> cities(activity).getItemCount() > 1);
    TestBackend.settle();
    assertEquals(rows, cities(activity).getItemCount());
  }

  @Test public void theIndexBarBringsTheLettersRowToTheTop() {
    ChangeCityActivity activity = open();
    View bar = activity.findViewById(R.id.chinaFragment_sideIndexBar);
    // The bar is split into 27 equal slots, and letter S falls in slot 19, counting from 0. The
    // touch lands at its middle, 19.5/27 of the height; for a 540 px bar that is y = 390.
    float y = bar.getHeight() * (1 + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('S') + 0.5f) / 27;
    bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
    RecyclerView list = activity.findViewById(R.id.chinaFragment_cityList);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    // Adapter positions are one more than data indices, so data item first - 1 is the top visible
    // row. It must be S's letter row, and no toast may have been shown.
    assertEquals("S", cities(activity).getItem(first - 1).getLetter());
    assertNull(ShadowToast.getLatestToast());
  }

  /**
   * Typing the keyword filters the cities already loaded, in list order. Only the four names
   * containing that character are shown.
   */
  @Test public void theKeywordFiltersTheCachedCities() {
    ChangeCityActivity activity = open();
    ((EditText) activity.findViewById(R.id.selectLocation_back_contentView)).setText("州");
    RecyclerView result = activity.findViewById(R.id.selectLocation_result);
    TestBackend.await(() -> result.getAdapter().getItemCount() > 0);
    List<String> names = new ArrayList<>();
    for (ListBean city : ((BaseQuickAdapter<ListBean, ?>) result.getAdapter()).getData()) {
      names.add(city.getName());
    }
    assertEquals("[阿坝藏族羌族自治州, 广州市, 杭州市, 苏州市]", names.toString());
  }
}
