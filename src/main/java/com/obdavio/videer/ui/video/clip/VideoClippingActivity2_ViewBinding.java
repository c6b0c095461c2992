/*
 * Ties VideoClippingActivity2's six view fields to their views by id and clears them again. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root; each lookup fails if the id is missing or, where a class is given, if
 * the view has another type. unbind nulls the fields and drops the activity, and a second call
 * throws IllegalStateException.
 */
package com.obdavio.videer.ui.video.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class VideoClippingActivity2_ViewBinding implements Unbinder {
  private VideoClippingActivity2 target;

  @UiThread
  public VideoClippingActivity2_ViewBinding(VideoClippingActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoClippingActivity2_ViewBinding(VideoClippingActivity2 target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.clipping_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.clipping_preview, "field 'mPreview'", VideoView.class);
    target.mFrameListView = Utils.findRequiredViewAsType(source, R.id.clipping_frame_list, "field 'mFrameListView'", LinearLayout.class);
    // The handles are bound as plain Views, so no type is checked for them.
    target.mHandlerLeft = Utils.findRequiredView(source, R.id.clipping_handler_left, "field 'mHandlerLeft'");
    target.mHandlerRight = Utils.findRequiredView(source, R.id.clipping_handler_right, "field 'mHandlerRight'");
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.clipping_duration, "field 'mDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClippingActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPreview = null;
    target.mFrameListView = null;
    target.mHandlerLeft = null;
    target.mHandlerRight = null;
    target.mDuration = null;
  }
}
