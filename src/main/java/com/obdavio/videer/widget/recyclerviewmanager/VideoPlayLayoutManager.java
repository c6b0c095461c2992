/*
 * A PagerSnapHelper is attached when the RecyclerView attaches, so flings and drags settle on
 * whole items. reportPage asks the snap helper which view is snapped and passes its position to
 * the listener. pageReported turns true only after a report is actually made, so every completed
 * layout tries again until a listener is set and a snapped view exists. After that, reports come
 * only when scrolling goes idle, which repeats the position when a drag springs back.
 */
package com.obdavio.videer.widget.recyclerviewmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One item per page: a fling or drag settles on a whole item, and the listener hears the item the
 * list rests on after each scroll, and once after the first layout. isBottom is true for the last
 * item.
 */
public class VideoPlayLayoutManager extends LinearLayoutManager {
  private final PagerSnapHelper snapHelper = new PagerSnapHelper();
  private OnPageChangeListener onPageChangeListener;
  private boolean pageReported;

  public VideoPlayLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
    this.onPageChangeListener = onPageChangeListener;
  }

  @Override public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    snapHelper.attachToRecyclerView(view);
  }

  @Override public void onLayoutCompleted(RecyclerView.State state) {
    super.onLayoutCompleted(state);
    if (!pageReported) {
      reportPage();
    }
  }

  @Override public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == RecyclerView.SCROLL_STATE_IDLE) {
      reportPage();
    }
  }

  private void reportPage() {
    View page = snapHelper.findSnapView(this);
    // Nothing is reported, and pageReported stays false, when no item is laid out or no listener
    // is set yet.
    if (page == null || onPageChangeListener == null) {
      return;
    }
    pageReported = true;
    int position = getPosition(page);
    // With 10 items, position 9 reports isBottom as true.
    onPageChangeListener.onPageSelected(position, position == getItemCount() - 1);
  }

  public interface OnPageChangeListener {
    void onPageSelected(int position, boolean isBottom);
  }
}
