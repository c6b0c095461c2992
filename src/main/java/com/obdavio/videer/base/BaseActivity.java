/*
 * Base class for the app's activities. onCreate reads the display size into static fields shared
 * by every subclass, fetches the PreferenceHelper, makes the status bar transparent through
 * ImmersionBar and builds a LoadingDialog for subclasses to show. onResume and onPause report the
 * screen to MobclickAgent, and onDestroy calls AppInitializer.init before releasing the status
 * bar. isDoubleClick gives subclasses a one-second tap filter.
 */
package com.obdavio.videer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import app.util.AppInitializer;
import app.util.PreferenceHelper;

import com.obdavio.videer.widget.LoadingDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    private ImmersionBar statusBar;

    /**
     * Static, so each activity's onCreate overwrites them for all activities; they read 0 until
     * the first activity is created.
     */
    public static int screenWidth;
    public static int screenHeight;
    public PreferenceHelper preferences;

    public LoadingDialog loadingDialog;
    private long lastClickTime;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
        preferences = PreferenceHelper.getInstance(this);
        statusBar = ImmersionBar.with(this);
        statusBar.transparentStatusBar().init();
        loadingDialog = new LoadingDialog(this);
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public boolean isDoubleClick(){
        long time=System.currentTimeMillis();
        long timeD=time-lastClickTime;
        // Taps at 5000 and 5600 ms give 600, which counts as a double click, and lastClickTime
        // stays at 5000. A tap at 6200 then gives 1200, returns false and becomes the new mark.
        if(0<timeD&&timeD<1000){
            return true;
        }else{
            lastClickTime=time;
            return false;
        }
    }

    private void initScreenSize() {
        // 拿到当前设备的尺寸
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppInitializer.init(getApplication());
        if (null != statusBar) {
            statusBar.destroy();
        }
    }
}
