/*
 * Keeps one BackendServer for the run and restarts it, with cleared preferences, whenever
 * Robolectric supplies a new application. await and settle advance the main looper in 5 ms turns
 * until a condition holds or requests stop. Result collects an rx Subscriber's last value, error
 * and completion for a test to wait on.
 */
package com.obdavio.videer;

import android.app.Application;
import android.os.Looper;

import app.util.PreferenceHelper;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import rx.Subscriber;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement, started afresh from its seed for each test, and a way to wait for
 * answers that arrive on the main looper.
 */
public class TestBackend {
  private static BackendServer backend;

  /**
   * The application the current backend belongs to; a different one means a new test has begun.
   */
  private static Application application;

  /**
   * The backend, with the seed's state and a fresh install's preferences for each new application
   * (each test has one): utilcode's SPUtils keeps the preferences of the first test's application
   * for the whole run, and PreferenceHelper its object store, so what an earlier test stored (a
   * login, a city list) is dropped here.
   */
  public static synchronized BackendServer get() {
    if (application != RuntimeEnvironment.getApplication()) {
      application = RuntimeEnvironment.getApplication();
      // The uuid survives the clear, so it stays the same for every test.
      String uuid = SPUtils.getInstance().getString("uuid");
      SPUtils.getInstance().clear();
      SPUtils.getInstance().put("uuid", uuid);
      PreferenceHelper.getInstance(application).getEditor().clear().commit();
      if (backend != null) {
        // The old server is stopped before a new one is started from the seed.
        backend.stop();
      }
      try {
        backend = BackendServer.startForApp();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    } else if (!backend.getBaseUrl().equals(System.getProperty("videer.server"))) {
      // A test class with other sandbox settings (graphics mode) started a backend of its own.
      System.setProperty("videer.server", backend.getBaseUrl());
      // Both properties follow this backend's base URL; the upload URL is the base plus
      // /qiniu/upload.
      System.setProperty("qiniu.upload.url", backend.getBaseUrl() + "/qiniu/upload");
    }
    return backend;
  }

  /** Runs the main looper until the condition holds, for at most ten seconds. */
  public static void await(Condition condition) {
    long end = System.currentTimeMillis() + 10000;
    // Each turn runs the looper, then sleeps 5 ms so background threads can deliver.
    while (!condition.holds() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    // One more run after the loop drains the looper; if the condition still fails, the test fails.
    shadowOf(Looper.getMainLooper()).idle();
    if (!condition.holds()) {
      throw new AssertionError("timed out");
    }
  }

  /**
   * Runs the main looper until no request has reached or left the backend for 60 turns of at least 5 ms and none is
   * being answered (each request counts twice, when it arrives and when it is answered, so an odd count means one is
   * still open; at most 2000 quiet turns). Turns, not the clock, so that a pause of this thread (a garbage collection)
   * does not end it early.
   */
  public static void settle() {
    int quiet = 0;
    // For example, with seen at 4 and no new requests, 60 quiet turns end the loop. If the count
    // becomes 5, the turns restart from 0 and go on past 60 until the count is even again,
    // stopping after 2000 turns at most. get must have started the backend first.
    for (int seen = backend.requestCount(); (quiet < 60 || seen % 2 != 0) && quiet < 2000; quiet++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (backend.requestCount() != seen) {
        seen = backend.requestCount();
        quiet = 0;
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  public interface Condition {
    boolean holds();
  }

  /** A subscriber that keeps what arrives. */
  public static class Result<T> extends Subscriber<T> {
    public T value;
    public Throwable error;
    /**
     * Volatile because onCompleted or onError may run on a thread other than the waiting one.
     */
    public volatile boolean done;

    @Override public void onNext(T t) {
      // Only the last value is kept.
      value = t;
    }

    @Override public void onCompleted() {
      done = true;
    }

    @Override public void onError(Throwable e) {
      error = e;
      done = true;
    }

    public Result<T> await() {
      // Waits for completion or an error, not for a value.
      TestBackend.await(() -> done);
      return this;
    }
  }
}
