/*
 * Loads the URL passed in the Navigator.webViewUrlExtra intent extra into a ProgressWebView under
 * a TitleBar. Both the title bar's left button and the hardware Back key first step back through
 * the page history and only leave when there is none. The left button then calls finish, while
 * Back falls through to the default handling. initView must follow setContentView, since it looks
 * the views up in that layout. onDestroy resets the web view's progress.
 */
package com.obdavio.videer.ui.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.ProgressWebView;
import com.gyf.barlibrary.ImmersionBar;
import com.wxc.library.TitleBar;

public class H5Activity extends MVPBaseActivity<H5Contract.H5View, H5Presenter> implements H5Contract.H5View {

  private TitleBar                    titleBar;
  private ProgressWebView             webView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_h5);
    // Runs before the listener below is attached, because titleBar and webView are null until
    // initView finds them.
    initView();
    titleBar.setOnLeftViewClickListener(new TitleBar.OnLeftViewClickListener() {
      @Override
      public void onLeftViewClick() {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
      }
    });
  }

  @Override
  public void initView() {
    ImmersionBar.with(this).statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
    titleBar = findViewById(R.id.H5Activity_titleBar);
    webView = findViewById(R.id.H5Activity_webView);
    String url = getIntent().getStringExtra(Navigator.webViewUrlExtra);
    // The title bar is handed to the web view before loading, so it is in place when the first
    // page starts.
    webView.setTitleBar(titleBar);
    webView.loadUrl(url);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView.canGoBack()) {
        webView.goBack();
        // Returning true consumes Back; without a history entry the key goes to super, which
        // leaves the activity.
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    webView.resetProgress();
  }
}
