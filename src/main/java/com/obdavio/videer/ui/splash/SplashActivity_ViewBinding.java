/*
 * Binds the splash image view into SplashActivity's field and clears it on unbind. The
 * one-argument constructor searches the window's decor view. A missing id makes the lookup fail.
 * unbind may run only once, and a second call throws.
 */
package com.obdavio.videer.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashImageView = Utils.findRequiredViewAsType(source, R.id.splash_startPage, "field 'splashImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImageView = null;
  }
}
