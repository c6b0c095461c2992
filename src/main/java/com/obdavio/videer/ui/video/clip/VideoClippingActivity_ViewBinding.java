/*
 * Does the same for VideoClippingActivity's six view fields, including a RecyclerView for frames,
 * a seek bar LinearLayout and an ImageView. Lookups start from the window decor view unless a root
 * is passed, and a missing id or wrong type fails while binding rather than on first use. unbind
 * clears the fields once, and calling it again throws.
 */
package com.obdavio.videer.ui.video.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class VideoClippingActivity_ViewBinding implements Unbinder {
  private VideoClippingActivity target;

  @UiThread
  public VideoClippingActivity_ViewBinding(VideoClippingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoClippingActivity_ViewBinding(VideoClippingActivity target, View source) {
    this.target = target;

    target.mPreview = Utils.findRequiredViewAsType(source, R.id.clipping_preview, "field 'mPreview'", VideoView.class);
    target.seekBarLayout = Utils.findRequiredViewAsType(source, R.id.clipping_seekBarLayout, "field 'seekBarLayout'", LinearLayout.class);
    target.positionImg = Utils.findRequiredViewAsType(source, R.id.clipping_positionImg, "field 'positionImg'", ImageView.class);
    // Every field here is type-checked, unlike the handle views bound for VideoClippingActivity2.
    target.videoFrameRecyclerView = Utils.findRequiredViewAsType(source, R.id.clipping_video_frame, "field 'videoFrameRecyclerView'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.clipping_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.selectDuration = Utils.findRequiredViewAsType(source, R.id.clipping_duration, "field 'selectDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClippingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.mPreview = null;
    target.seekBarLayout = null;
    target.positionImg = null;
    target.videoFrameRecyclerView = null;
    target.mTitleBar = null;
    target.selectDuration = null;
  }
}
