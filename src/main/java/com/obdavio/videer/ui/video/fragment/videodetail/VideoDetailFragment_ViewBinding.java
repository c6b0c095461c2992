/*
 * Connects the views of a video detail layout to fields of VideoDetailFragment and sends taps on
 * two controls to its onViewClicked. The constructor looks up every view by id and keeps the two
 * clickable views so that unbind can later remove their listeners. unbind clears the fragment's
 * view fields and those listeners, and it may run only once per binding.
 */
package com.obdavio.videer.ui.video.fragment.videodetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.obdavio.videer.R;
import com.obdavio.videer.widget.MyScrollView;

public class VideoDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null afterwards marks the binding as already
     * released.
     */
    private VideoDetailFragment target;

    /**
     * Held only so unbind can detach the click listener set on this view, since the fragment has
     * no field for it.
     */
    private View refreshView;
    private View seeDetailView;

    @UiThread
    public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View view) {
        this.target = target;

        // Each lookup throws if the id is absent from view or the found view is not of the given
        // class; the quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.videoDetail_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mContentView = Utils.findRequiredViewAsType(view, R.id.videoDetail_content, "field 'mContentView'", TextView.class);
        target.mTagsView = Utils.findRequiredViewAsType(view, R.id.videoDetail_tag, "field 'mTagsView'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(view, R.id.videoDetail_address, "field 'addressView'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(view, R.id.videoDetail_mapView, "field 'mapView'", TextureMapView.class);
        target.mapView2 = Utils.findRequiredViewAsType(view, R.id.videoDetail_mapView2, "field 'mapView2'", FrameLayout.class);
        target.mapView2Ly = Utils.findRequiredViewAsType(view, R.id.videoDetail_mapView2Ly, "field 'mapView2Ly'", LinearLayout.class);
        target.mapView2Address = Utils.findRequiredViewAsType(view, R.id.videoDetail_mapView2_address, "field 'mapView2Address'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(view, R.id.videoDetail_parent, "field 'parent'", RelativeLayout.class);
        target.recommendLy = Utils.findRequiredViewAsType(view, R.id.videoDetail_recommendLy, "field 'recommendLy'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.videoDetail_scrollView, "field 'scrollView'", MyScrollView.class);
        View view2 = Utils.findRequiredView(view, R.id.videoDetail_refresh, "method 'onViewClicked'");
        refreshView = view2;
        // The debouncing listener drops a click that arrives before the previous one has been
        // processed.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both controls call the same target method with the clicked view.
                target.onViewClicked(p0);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.videoDetail_seeDetail, "method 'onViewClicked'");
        seeDetailView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDetailFragment target = this.target;
        // A second call throws here, because the first call sets this.target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mContentView = null;
        target.mTagsView = null;
        target.addressView = null;
        target.mapView = null;
        target.mapView2 = null;
        target.mapView2Ly = null;
        target.mapView2Address = null;
        target.parent = null;
        target.recommendLy = null;
        target.scrollView = null;

        // The listeners hold the fragment through target, so removing them drops the views'
        // references to it.
        refreshView.setOnClickListener(null);
        refreshView = null;
        seeDetailView.setOnClickListener(null);
        seeDetailView = null;
    }
}
