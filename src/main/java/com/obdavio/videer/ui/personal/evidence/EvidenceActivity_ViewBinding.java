/*
 * Binds EvidenceActivity's recycler view and refresh layout from a root view and clears both
 * fields on unbind. Binding throws if either required id is missing or has another view type.
 */
package com.obdavio.videer.ui.personal.evidence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EvidenceActivity_ViewBinding implements Unbinder {
  private EvidenceActivity target;

  @UiThread
  public EvidenceActivity_ViewBinding(EvidenceActivity target) {
    // Uses the activity's decor view as the root in which both ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvidenceActivity_ViewBinding(EvidenceActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.myEvidence_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.myEvidence_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvidenceActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
