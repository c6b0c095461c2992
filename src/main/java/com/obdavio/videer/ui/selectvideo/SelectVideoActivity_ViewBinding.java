/*
 * Binds the four view fields of SelectVideoActivity by id and clears them on unbind. The
 * one-argument constructor uses the window's decor view as the root. Each lookup requires the view
 * to exist with the given type.
 */
package com.obdavio.videer.ui.selectvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.wxc.library.TitleBar;

public class SelectVideoActivity_ViewBinding implements Unbinder {
  private SelectVideoActivity target;

  @UiThread
  public SelectVideoActivity_ViewBinding(SelectVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVideoActivity_ViewBinding(SelectVideoActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectVideo_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.selectVideo_videoPlayer, "field 'mVideoPlayer'", VideerVideoPlayer.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.selectVideo_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.selectVideo_empty, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVideoActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mVideoPlayer = null;
    target.mTitleBar = null;
    target.emptyView = null;
  }
}
