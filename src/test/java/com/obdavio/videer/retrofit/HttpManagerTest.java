/*
 * Drives HttpManager against the test backend to check how it handles tokens. The first request
 * with no stored token makes the backend count a connect, and a token lands in SPUtils under
 * "token". A later request reuses that token without another connect. Requests answered with an
 * expired login are sent again after a new token is issued. Results come back in one of two ways:
 * through TestBackend's Result, which a test awaits, or through Received, which keeps onNext data
 * while the base ErrorSubscriber keeps the error message.
 */
package com.obdavio.videer.retrofit;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.TestBackend.Result;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.HomepageLoveModel;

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
    // Expects no token stored yet, so the call below has to get one first.
    assertEquals("", SPUtils.getInstance().getString("token"));
    Result<CityModel> cities = new Result<>();
    HttpManager.getInstance().getCities(cities);
    assertNotNull(cities.await().value.getData().getChina());
    String token = SPUtils.getInstance().getString("token");
    assertFalse(token.isEmpty());
    // Connects so far; the second request must leave this number unchanged, showing it reused the
    // stored token.
    int connects = backend.connectCount();

    Result<HomepageLoveModel> categories = new Result<>();
    HttpManager.getInstance().getHomepageLove(categories);
    assertNotNull(categories.await().value.getData().getList());
    assertEquals(connects, backend.connectCount());
    // The token is neither replaced nor cleared by a call that went through.
    assertEquals(token, SPUtils.getInstance().getString("token"));
  }

  /** An ErrorSubscriber, as the presenters use one, that keeps what arrives. */
  private static class Received<T> extends ErrorSubscriber<T> {
    T value;

    Received() {
      // ErrorSubscriber takes a context; the Robolectric application serves here.
      super(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps only the data; error handling stays with the base class, whose errorMessage the test
     * reads.
     */
    @Override public void onNext(T t) {
      value = t;
    }
  }

  @Test public void callsAnswered0001AreSentAgainWithANewTokenEachForItsOwnSubscriber() {
    // A token the backend never issued, so both calls below start out rejected.
    SPUtils.getInstance().put("token", "not-issued");
    Received<HomepageLoveModel> categories = new Received<>();
    Received<CityModel> cities = new Received<>();
    HttpManager.getInstance().getHomepageLove(categories);
    HttpManager.getInstance().getCities(cities);
    // The two calls run at once; waiting for both values shows that each subscriber got the answer
    // to its own resent call, not just the first one back.
    TestBackend.await(() -> categories.value != null && cities.value != null);
    // Each subscriber is expected to carry the login-expired message as well as, below, the data
    // from the resent call.
    assertEquals("登录信息已失效", categories.errorMessage);
    assertEquals("登录信息已失效", cities.errorMessage);
    assertNotNull(categories.value.getData().getList());
    assertNotNull(cities.value.getData().getChina());
    assertFalse(SPUtils.getInstance().getString("token").equals("not-issued"));
  }
}
