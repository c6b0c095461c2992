package com.obdavio.videer.retrofit;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.TestBackend.Result;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.model.UserModel;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
  private BackendServer backend;

  @Before public void setUp() {
    backend = TestBackend.get();
  }

  @Test public void connectIssuesATokenThatTheNextCallsCarry() {
    assertEquals("", SPUtils.getInstance().getString("token"));
    Result<CityModel> cities = new Result<>();
    HttpManager.getInstance().getCities(cities);
    assertNotNull(cities.await().value.getData().getChina());
    String token = SPUtils.getInstance().getString("token");
    assertFalse(token.isEmpty());
    int connects = backend.connectCount();

    Result<HomepageLoveModel> categories = new Result<>();
    HttpManager.getInstance().getHomepageLove(categories);
    assertNotNull(categories.await().value.getData().getList());
    assertEquals(connects, backend.connectCount());
    assertEquals(token, SPUtils.getInstance().getString("token"));
  }

  @Test public void aTokenTheServerNeverIssuedIsAnswered0001AndCleared() {
    SPUtils.getInstance().put("token", "not-issued");
    ErrorSubscriber<UserModel> user = new ErrorSubscriber<>(RuntimeEnvironment.getApplication());
    HttpManager.getInstance().getUserInfo(user);
    TestBackend.await(() -> user.errorMessage != null);
    assertEquals("登录信息已失效", user.errorMessage);
    assertEquals("", SPUtils.getInstance().getString("token"));
  }
}
