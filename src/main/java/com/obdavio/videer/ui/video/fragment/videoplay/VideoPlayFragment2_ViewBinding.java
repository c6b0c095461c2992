/*
 * Finds the required RecyclerView with id videoPlay_recyclerView in the source view and puts it in
 * VideoPlayFragment2's mRecyclerView. unbind clears that field and the stored target.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class VideoPlayFragment2_ViewBinding implements Unbinder {
  private VideoPlayFragment2 target;

  @UiThread
  public VideoPlayFragment2_ViewBinding(VideoPlayFragment2 target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videoPlay_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayFragment2 target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
