/*
 * Binds the recommend fragment's views and click handlers from an inflated layout, in the shape of
 * a Butter Knife binding. The constructor looks up each required view by id and writes it into the
 * fragment's fields. It then wires the refresh and see-detail views to the fragment's
 * onViewClicked through debouncing listeners. unbind reverses this, clearing every field and
 * listener, and throws if called a second time.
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

public class VideoDetailRecommendFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind. Null here marks the binding as already cleared.
     */
    private VideoDetailRecommendFragment target;
    /**
     * Kept only so unbind can remove the click listener.
     */
    private View refreshView;
    private View seeDetailView;

    @UiThread
    public VideoDetailRecommendFragment_ViewBinding(final VideoDetailRecommendFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception quoting the given field name if the id is absent
        // from source or the view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videoDetail_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.videoDetail_content, "field 'mContentView'", TextView.class);
        target.mTagsView = Utils.findRequiredViewAsType(source, R.id.videoDetail_tag, "field 'mTagsView'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(source, R.id.videoDetail_address, "field 'addressView'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.videoDetail_mapView, "field 'mapView'", TextureMapView.class);
        target.mapView2 = Utils.findRequiredViewAsType(source, R.id.videoDetail_mapView2, "field 'mapView2'", FrameLayout.class);
        target.mapView2Ly = Utils.findRequiredViewAsType(source, R.id.videoDetail_mapView2Ly, "field 'mapView2Ly'", LinearLayout.class);
        target.mapView2Address = Utils.findRequiredViewAsType(source, R.id.videoDetail_mapView2_address, "field 'mapView2Address'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.videoDetail_parent, "field 'parent'", RelativeLayout.class);
        target.recommendLy = Utils.findRequiredViewAsType(source, R.id.videoDetail_recommendLy, "field 'recommendLy'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.videoDetail_scrollView, "field 'scrollView'", MyScrollView.class);
        // The local view is reused for both click targets, so each is saved to its own field
        // before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.videoDetail_refresh, "method 'onViewClicked'");
        refreshView = view;
        // A quick second click arriving before the first has been handled is swallowed, so a
        // double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both views route to the same handler, which has to tell them apart by v.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.videoDetail_seeDetail, "method 'onViewClicked'");
        seeDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be nulled first. A repeated unbind then finds null
        // and throws.
        VideoDetailRecommendFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls each fragment field the constructor set, so the fragment drops its references to
        // views from the old layout.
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

        // The anonymous listeners capture target, so they are detached before the view references
        // are dropped.
        refreshView.setOnClickListener(null);
        refreshView = null;
        seeDetailView.setOnClickListener(null);
        seeDetailView = null;
    }
}
