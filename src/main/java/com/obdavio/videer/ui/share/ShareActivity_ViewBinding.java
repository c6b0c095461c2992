/*
 * Binds a ShareActivity's views into its fields and sends clicks on four views to its
 * onViewClicked, then clears all of this in unbind. The one-argument constructor binds against the
 * activity's window decor view. The two-argument constructor looks up each view by id and fails on
 * any that is missing. It keeps the four click targets in its own fields so unbind can detach
 * their listeners. unbind may run only once per binding, and a second call throws.
 */
package com.obdavio.videer.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

import net.soulwolf.widget.speedyselector.widget.SelectorLinearLayout;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * Held only so unbind can remove the click listener; the same view is also stored in
   * target.videoImg.
   */
  private View videoView;

  private View addTagsView;

  private View addAddressView;

  private View deleteAddressView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The decor view is the root of the whole window, so every id below is searched in the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.share_titleBar, "field 'mTitleBar'", TitleBar.class);
    // The quoted text only names the field and method in the exception message if the id is not
    // found.
    view = Utils.findRequiredView(source, R.id.share_video, "field 'videoImg' and method 'onViewClicked'");
    target.videoImg = Utils.castView(view, R.id.share_video, "field 'videoImg'", ImageView.class);
    videoView = view;
    // Each listener captures target, so the views keep the activity reachable until unbind
    // replaces the listener with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'mContentView'", TextView.class);
    target.labelRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_tagLayout, "field 'labelRecyclerView'", RecyclerView.class);
    target.addressName = Utils.findRequiredViewAsType(source, R.id.share_address_name, "field 'addressName'", TextView.class);
    target.addressDetail = Utils.findRequiredViewAsType(source, R.id.share_address_detail, "field 'addressDetail'", TextView.class);
    target.addressLy = Utils.findRequiredViewAsType(source, R.id.share_addressLy, "field 'addressLy'", SelectorLinearLayout.class);
    target.platformRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_platformRecyclerView, "field 'platformRecyclerView'", RecyclerView.class);
    // This view and the two after it get no field on the activity; they exist here only to route
    // clicks, and onViewClicked tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.share_addTags, "method 'onViewClicked'");
    addTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_addAddress, "method 'onViewClicked'");
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_deleteAddress, "method 'onViewClicked'");
    deleteAddressView = view;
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
    ShareActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a later call hits the check above
    // rather than dereferencing null views.
    this.target = null;

    target.mTitleBar = null;
    target.videoImg = null;
    target.mContentView = null;
    target.labelRecyclerView = null;
    target.addressName = null;
    target.addressDetail = null;
    target.addressLy = null;
    target.platformRecyclerView = null;

    videoView.setOnClickListener(null);
    videoView = null;
    addTagsView.setOnClickListener(null);
    addTagsView = null;
    addAddressView.setOnClickListener(null);
    addAddressView = null;
    deleteAddressView.setOnClickListener(null);
    deleteAddressView = null;
  }
}
