/*
 * Binds the child fragment's single recyclerView field through ButterKnife and nulls it on unbind.
 * The lookup throws if the layout lacks the id or the view is not a RecyclerView, and a second
 * unbind throws because target is already null.
 */
package com.obdavio.videer.ui.homepage.homepagechild;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class HomepageChildFragment_ViewBinding implements Unbinder {
  private HomepageChildFragment target;

  @UiThread
  public HomepageChildFragment_ViewBinding(HomepageChildFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.homepage_child_hotRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepageChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
