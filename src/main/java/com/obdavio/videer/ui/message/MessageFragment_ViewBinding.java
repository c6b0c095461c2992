/*
 * Connects MessageFragment's annotated view fields and its click handler to views in the
 * fragment's inflated layout, and undoes that on unbind. The constructor finds each view by id and
 * throws if a required view is missing or has the wrong type. Clicks on four views are routed to
 * onViewClicked through debouncing listeners. Those four views are kept in fields so unbind can
 * detach their listeners, and unbind may succeed only once per binding.
 */
package com.obdavio.videer.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.wxc.library.TitleBar;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the same holds for the three view
   * fields below.
   */
  private View viewMessageOpen;

  private View viewNotificationLy;

  private View viewPraiseLy;

  private View viewMessageClose;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'tableLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.message_viewPager, "field 'mViewPager'", ViewPager.class);
    target.messageTitleBar = Utils.findRequiredViewAsType(source, R.id.message_titleBar, "field 'messageTitleBar'", TitleBar.class);
    // message_open is both a field and a click target, so it is found once, cast for the field,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.message_open, "field 'openNotification' and method 'onViewClicked'");
    target.openNotification = Utils.castView(view, R.id.message_open, "field 'openNotification'", LinearLayout.class);
    viewMessageOpen = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_notificationLy, "method 'onViewClicked'");
    viewNotificationLy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_praiseLy, "method 'onViewClicked'");
    viewPraiseLy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_close, "method 'onViewClicked'");
    viewMessageClose = view;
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
    MessageFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableLayout = null;
    target.mViewPager = null;
    target.messageTitleBar = null;
    target.openNotification = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment held by the
    // views.
    viewMessageOpen.setOnClickListener(null);
    viewMessageOpen = null;
    viewNotificationLy.setOnClickListener(null);
    viewNotificationLy = null;
    viewPraiseLy.setOnClickListener(null);
    viewPraiseLy = null;
    viewMessageClose.setOnClickListener(null);
    viewMessageClose = null;
  }
}
