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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
  private BackendServer backend;

  @Before public void setUp() {
    backend = TestBackend.get();
  }

  @Test public void connectIssuesATokenThatTheNextCallsCarryAndListCallsReturnTheSeedData() {
    assertEquals("", SPUtils.getInstance().getString("token"));
    Result<CityModel> cities = new Result<>();
    HttpManager.getInstance().getCities(cities);
    CityModel.DataBean.ChinaBean china = cities.await().value.getData().getChina();
    assertEquals("阿坝藏族羌族自治州", china.getList().get(0).getName());
    assertEquals("185", china.getList().get(0).getCode());
    assertEquals(6, china.getHotList().size());
    assertTrue(china.getList().get(0).isShowView());
    String token = SPUtils.getInstance().getString("token");
    assertFalse(token.isEmpty());
    int connects = backend.connectCount();

    Result<HomepageLoveModel> categories = new Result<>();
    HttpManager.getInstance().getHomepageLove(categories);
    HomepageLoveModel.DataBean.ListBean first = categories.await().value.getData().getList().get(0);
    assertEquals(1, first.getId());
    assertEquals("美食", first.getName());
    assertTrue(first.getImageUrl().startsWith(backend.getBaseUrl()));
    assertEquals(connects, backend.connectCount());
    assertEquals(token, SPUtils.getInstance().getString("token"));
  }

  @Test public void aFailingHeaderReachesTheSubscriberAsApiExceptionAnd0001ClearsTheToken() {
    SPUtils.getInstance().put("token", "not-issued");
    Result<UserModel> user = new Result<>();
    HttpManager.getInstance().getUserInfo(user);
    ApiException error = (ApiException) user.await().error;
    assertEquals("0001", error.errorCode);
    assertEquals("登录信息已失效", error.message);

    HttpManager.getInstance().handleResultCode(error.errorCode);
    assertEquals("", SPUtils.getInstance().getString("token"));
  }
}
