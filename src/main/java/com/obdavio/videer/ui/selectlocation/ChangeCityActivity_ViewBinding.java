/*
 * Connects ChangeCityActivity to its layout. The constructor looks up five views by id and stores
 * them in the activity's package-visible fields. It also attaches a debounced click listener to
 * the world view that calls onViewClicked. Required lookups fail at bind time with a message
 * naming the field if a view is missing or has another type. unbind reverses all of this.
 */
package com.obdavio.videer.ui.selectlocation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.wxc.library.TitleBar;

public class ChangeCityActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private ChangeCityActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View worldView;

  @UiThread
  public ChangeCityActivity_ViewBinding(ChangeCityActivity target) {
    // Searches from the window's decor view, so it finds the views that setContentView put there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeCityActivity_ViewBinding(final ChangeCityActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.selectLocation_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.selectLocation_tableLayout, "field 'mTableLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.selectLocation_viewPager, "field 'mViewPager'", ViewPager.class);
    target.resultRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectLocation_result, "field 'resultRecyclerView'", RecyclerView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.selectLocation_fragments, "field 'contents'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.selectLocation_world, "method 'onViewClicked'");
    worldView = view;
    // Debounced, so a quick second tap is ignored until the main thread has run once more.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeCityActivity target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTableLayout = null;
    target.mViewPager = null;
    target.resultRecyclerView = null;
    target.contents = null;

    // Removes the listener before dropping the reference, so the view no longer holds the activity
    // through it.
    worldView.setOnClickListener(null);
    worldView = null;
  }
}
