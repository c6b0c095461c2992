/*
 * Binds HomepageFragment's eleven view fields to views in its layout through ButterKnife and
 * clears them on unbind. It has the same shape as HomepageFragment2's binding, but the scroll view
 * is bound as HomepageScrollView and the single title bar as TitleBar. The layout's widget classes
 * must match these types.
 */
package com.obdavio.videer.ui.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.AutoViewpager;
import com.obdavio.videer.widget.DragFloatActionButton;
import com.obdavio.videer.widget.HomepageScrollView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wxc.library.TitleBar;

/**
 * A null target means unbind has already run.
 */
public class HomepageFragment_ViewBinding implements Unbinder {
  private HomepageFragment target;

  /**
   * Every lookup must succeed: a missing id or a view of another class throws at bind time, with
   * the quoted field name in the message. Call on the UI thread.
   */
  @UiThread
  public HomepageFragment_ViewBinding(HomepageFragment target, View source) {
    this.target = target;

    target.mLoveRecyclerView = Utils.findRequiredViewAsType(source, R.id.homepage_loveRecyclerView, "field 'mLoveRecyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView, "field 'mScrollView'", HomepageScrollView.class);
    target.mScrollView_header = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView_header, "field 'mScrollView_header'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.homepage_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.hotTitleView = Utils.findRequiredViewAsType(source, R.id.homepage_hot_title, "field 'hotTitleView'", TextView.class);
    target.floatingTitleView = Utils.findRequiredViewAsType(source, R.id.homepage_floatingTitle, "field 'floatingTitleView'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.homepage_viewpager, "field 'mViewpager'", AutoViewpager.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView_header_viewpager, "field 'bannerViewPager'", ViewPager.class);
    target.loveTitle = Utils.findRequiredViewAsType(source, R.id.homepage_loveTitle, "field 'loveTitle'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.homepage_floatingButton, "field 'floatingActionButton'", DragFloatActionButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.homepage_titleBar, "field 'mTitleBar'", TitleBar.class);
  }

  /**
   * Subclasses that override unbind must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Taking target into a local and nulling the field first makes any second call fail with
    // IllegalStateException.
    HomepageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here, so the fragment drops its views after
    // unbinding.
    target.mLoveRecyclerView = null;
    target.mScrollView = null;
    target.mScrollView_header = null;
    target.refreshLayout = null;
    target.hotTitleView = null;
    target.floatingTitleView = null;
    target.mViewpager = null;
    target.bannerViewPager = null;
    target.loveTitle = null;
    target.floatingActionButton = null;
    target.mTitleBar = null;
  }
}
