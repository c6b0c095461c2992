/*
 * Sets the fragment's RecyclerView field from the inflated view and clears it again on unbind.
 * ButterKnife.bind in onCreateView creates this object, and the fragment keeps it as its Unbinder
 * until onDestroyView.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class VideoPlayRecommendFragment_ViewBinding implements Unbinder {
  private VideoPlayRecommendFragment target;

  @UiThread
  public VideoPlayRecommendFragment_ViewBinding(VideoPlayRecommendFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videoPlay_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayRecommendFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
