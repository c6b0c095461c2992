/*
 * Shows a splash image for three seconds, then opens either the guide or the main screen and
 * closes itself. The image is set through ImageBlurHelper as soon as the layout is bound. A
 * background thread does the waiting, and it posts the navigation back to the UI thread. Resume
 * and pause are reported to MobclickAgent.
 */
package com.obdavio.videer.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import app.util.ImageBlurHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.ui.guide.GuideActivity;
import com.obdavio.videer.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面.
 */
public class SplashActivity extends Activity {

	@BindView(R.id.splash_startPage)
	ImageView splashImageView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);

		ImageBlurHelper.setScaledBackground(this, splashImageView, R.mipmap.splash);

		// The sleep runs off the UI thread so the splash can draw and respond meanwhile; the
		// navigation is then posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With no stored value the default true applies, so a fresh install
							// sees the guide.
							if (SPUtils.getInstance().getBoolean("is_first", true)) {
								startActivity(new Intent(getApplicationContext(), GuideActivity.class));
							} else {
								if (SPUtils.getInstance().getBoolean("is_login", false)) {
									startActivity(new Intent(getApplicationContext(), MainActivity.class));
								} else {
									startActivity(new Intent(getApplicationContext(), MainActivity.class));
								}
							}
							// Finishing removes the splash, so Back from the next screen does not
							// return to it.
							finish();
						}
					});
				} catch (InterruptedException e) {
					// If the thread is interrupted, no screen is opened and the splash stays.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so MobclickAgent can measure time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
