/*
 * Binds the three views that VideoPlayRecommendActivity uses, by id, and releases them again. The
 * one-argument constructor looks them up under the window's decor view, and the two-argument one
 * searches a given root. Each lookup fails at once if its id is missing or the view has another
 * type. unbind nulls the fields and refuses a second call.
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

public class VideoPlayRecommendActivity_ViewBinding implements Unbinder {
    private VideoPlayRecommendActivity target;

    @UiThread
    public VideoPlayRecommendActivity_ViewBinding(VideoPlayRecommendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayRecommendActivity_ViewBinding(VideoPlayRecommendActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mVolumeProgressBar = Utils.findRequiredViewAsType(source, R.id.video_volumeProgressbar, "field 'mVolumeProgressBar'", ProgressBar.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.video_titleBar, "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayRecommendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind throws instead of writing to a released
        // activity.
        this.target = null;

        target.mViewPager = null;
        target.mVolumeProgressBar = null;
        target.mTitleBar = null;
    }
}
