// Stand-in for SmartRefreshLayout's RefreshHeader: SmartRefreshLayout drives a child that implements it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Set up once the layout knows the header's height. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The finger pulls the content down to offset. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The content moves back by itself, now at offset. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released far enough: the refresh begins. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh has begun, just after onReleased. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh is finished; returns how many ms the header stays before the content moves back. */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Whether the header wants horizontal drags. */
    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
}
