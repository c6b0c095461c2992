/*
 * Assigns PraiseFragment's recycler view and refresh layout from its inflated layout by id,
 * failing if either is missing or has the wrong type, and sets them back to null on unbind.
 */
package com.obdavio.videer.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PraiseFragment_ViewBinding implements Unbinder {
  private PraiseFragment target;

  @UiThread
  public PraiseFragment_ViewBinding(PraiseFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.message_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PraiseFragment target = this.target;
    // A binding can be released only once; a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
  }
}
