/*
 * Runs once when the process starts: it keeps a static reference to itself, sets up the utilities,
 * and then makes sure a stored request id exists before any screen asks for it.
 */
package com.obdavio.videer;

import android.app.Application;
import android.content.Context;

import app.util.AppInitializer;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.util.UUID;

/**
 * The application: sets up the utilities the screens use and gives this install its request id
 * ("uuid"), which every request carries.
 */
public class MyApp extends Application {
  private static MyApp instance;

  @Override public void onCreate() {
    super.onCreate();
    // Assigned first, so getAppContext returns this Application from here on; any call before
    // onCreate gets null.
    instance = this;
    Utils.init(this);
    AppInitializer.init(this);
    // A new random UUID is stored only when none is stored yet, so the same id is reused on later
    // launches.
    if (SPUtils.getInstance().getString("uuid").isEmpty()) {
      SPUtils.getInstance().put("uuid", UUID.randomUUID().toString());
    }
  }

  public static Context getAppContext() {
    return instance;
  }
}
