/*
 * Finds the five views that ReportDetailActivity needs in a root view and stores them in its
 * fields; unbind sets them to null again.
 */
package com.obdavio.videer.ui.report.reportdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity target;

  @UiThread public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    // With no source view given, the activity's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public ReportDetailActivity_ViewBinding(ReportDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or if the view found has a different
    // type.
    target.reportTitleView = Utils.findRequiredViewAsType(source, R.id.reportDetail_title, "field 'reportTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reportDetail_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.reportDetail_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.contentNumView = Utils.findRequiredViewAsType(source, R.id.reportDetail_contentNum, "field 'contentNumView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.reportDetail_content, "field 'contentView'", EditText.class);
  }

  @CallSuper @Override public void unbind() {
    ReportDetailActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.reportTitleView = null;
    target.mRecyclerView = null;
    target.mTitleBar = null;
    target.contentNumView = null;
    target.contentView = null;
  }
}
