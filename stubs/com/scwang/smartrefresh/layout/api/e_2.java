// Stand-in for the SmartRefreshLayout header type (the callers write it obfuscated as fr.e_2, its
// package being that of fr.h_2 = api.RefreshLayout; no caller shows its readable name or those of
// its methods, so the callers' names stay). SmartRefreshLayout drives a child that implements it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface e_2 {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Set up once the layout knows the header's height. */
    void a(g_2 kernel, int height, int maxDragHeight);

    /** The finger pulls the content down to offset. */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** The content moves back by itself, now at offset. */
    void b_(float percent, int offset, int height, int maxDragHeight);

    /** Released far enough: the refresh begins. */
    void a_(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh has begun, just after a_. */
    void b(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh is finished; returns how many ms the header stays before the content moves back. */
    int a(RefreshLayout layout, boolean success);

    void a(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Whether the header wants horizontal drags. */
    boolean a();

    void a(float percentX, int offsetX, int offsetMax);
}
