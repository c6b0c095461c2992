/*
 * Looks up five views of a ShootingActivity by resource id and stores them in its fields, then
 * clears those fields on unbind. Each lookup through Utils.findRequiredViewAsType throws when the
 * view is absent or of another type, so a layout change must keep these ids and classes.
 */
package com.obdavio.videer.ui.video.shooting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.video.SquareGLSurfaceView;

public class ShootingActivity_ViewBinding implements Unbinder {
  private ShootingActivity target;

  @UiThread
  public ShootingActivity_ViewBinding(ShootingActivity target) {
    // Searching from the window's decor view makes the whole activity layout the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShootingActivity_ViewBinding(ShootingActivity target, View source) {
    this.target = target;

    target.mSectionProgressBar = Utils.findRequiredViewAsType(source, R.id.record_progressbar, "field 'mSectionProgressBar'", SectionProgressBar.class);
    target.videoDeleteView = Utils.findRequiredViewAsType(source, R.id.videoShooting_delete, "field 'videoDeleteView'", ImageView.class);
    target.videoShootingView = Utils.findRequiredViewAsType(source, R.id.videoShooting_shooting, "field 'videoShootingView'", ImageView.class);
    target.videoOkView = Utils.findRequiredViewAsType(source, R.id.videoShooting_ok, "field 'videoOkView'", ImageView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.videoShooting_previewView, "field 'previewView'", SquareGLSurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShootingActivity target = this.target;
    // Unbinding twice throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbind.
    target.mSectionProgressBar = null;
    target.videoDeleteView = null;
    target.videoShootingView = null;
    target.videoOkView = null;
    target.previewView = null;
  }
}
