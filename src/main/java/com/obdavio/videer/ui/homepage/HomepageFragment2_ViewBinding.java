/*
 * Binds HomepageFragment2's view fields to the views in its inflated layout through ButterKnife,
 * and clears them again on unbind. The constructor fills every field in one pass and unbind nulls
 * the same fields, so the fragment keeps no view references once its view is gone. A field added
 * to one list must be added to the other.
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
import com.obdavio.videer.widget.MyScrollView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wxc.library.TitleBar;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * spent.
 */
public class HomepageFragment2_ViewBinding implements Unbinder {
  private HomepageFragment2 target;

  /**
   * Each lookup finds the view by id under source and checks its class. A missing view or a wrong
   * type fails at once with an exception whose message uses the quoted field description. Must run
   * on the UI thread.
   */
  @UiThread
  public HomepageFragment2_ViewBinding(HomepageFragment2 target, View source) {
    this.target = target;

    target.mLoveRecyclerView = Utils.findRequiredViewAsType(source, R.id.homepage_loveRecyclerView, "field 'mLoveRecyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView, "field 'mScrollView'", MyScrollView.class);
    target.mScrollView_header = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView_header, "field 'mScrollView_header'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.homepage_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.hotTitleView = Utils.findRequiredViewAsType(source, R.id.homepage_hot_title, "field 'hotTitleView'", TextView.class);
    target.floatingTitleView = Utils.findRequiredViewAsType(source, R.id.homepage_floatingTitle, "field 'floatingTitleView'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.homepage_viewpager, "field 'mViewpager'", AutoViewpager.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.homepage_scrollView_header_viewpager, "field 'bannerViewPager'", ViewPager.class);
    target.loveTitle = Utils.findRequiredViewAsType(source, R.id.homepage_loveTitle, "field 'loveTitle'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.homepage_floatingButton, "field 'floatingActionButton'", DragFloatActionButton.class);
    target.mTitleBar0 = Utils.findRequiredViewAsType(source, R.id.homepage_titleBar0, "field 'mTitleBar0'", TitleBar.class);
    // mTitleBar is bound as a plain LinearLayout here, while mTitleBar0 and mTitleBar1 take the
    // TitleBar type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.homepage_titleBar, "field 'mTitleBar'", LinearLayout.class);
    target.mTitleBar1 = Utils.findRequiredViewAsType(source, R.id.homepage_titleBar1, "field 'mTitleBar1'", TitleBar.class);
    target.goSecondFloor2 = Utils.findRequiredViewAsType(source, R.id.homepage_goSecondFloor2, "field 'goSecondFloor2'", LinearLayout.class);
    target.goSecondFloor1 = Utils.findRequiredViewAsType(source, R.id.homepage_goSecondFloor1, "field 'goSecondFloor1'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call it through super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading target and nulling it before clearing the fields makes a second unbind throw instead
    // of running again.
    HomepageFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the destroyed views be collected while the fragment object lives
    // on.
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
    target.mTitleBar0 = null;
    target.mTitleBar = null;
    target.mTitleBar1 = null;
    target.goSecondFloor2 = null;
    target.goSecondFloor1 = null;
  }
}
