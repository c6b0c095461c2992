/*
 * Looks up the two views that ReportActivity needs and stores them in its recyclerView and content
 * fields, then clears those fields on unbind.
 */
package com.obdavio.videer.ui.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or has another view type, so the layout
    // must contain both ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.report_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.report_content, "field 'content'", ConstraintLayout.class);
  }

  @CallSuper @Override public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content = null;
  }
}
