/*
 * Connects VideoPlayActivity's view pager, volume progress bar and title bar fields to the views
 * with matching ids, and sets all three back to null on unbind.
 */
package com.obdavio.videer.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    private VideoPlayActivity target;

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if its id is missing or the view has
        // another type, so all three views must be in the layout.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mVolumeProgressBar = Utils.findRequiredViewAsType(source, R.id.video_volumeProgressbar, "field 'mVolumeProgressBar'", ProgressBar.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.video_titleBar, "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayActivity target = this.target;
        // The target is cleared on the first call, which is why a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mVolumeProgressBar = null;
        target.mTitleBar = null;
    }
}
