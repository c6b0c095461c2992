/*
 * Binds CollectionFragment2's expandTable and mTitleBar fields to views found by id in the source
 * view, and unbind clears both fields and the target reference. A second unbind throws, because
 * the first call has already nulled the target.
 */
package com.obdavio.videer.ui.collection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.CollectionTables;
import com.wxc.library.TitleBar;

public class CollectionFragment2_ViewBinding implements Unbinder {
  private CollectionFragment2 target;

  @UiThread
  public CollectionFragment2_ViewBinding(CollectionFragment2 target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not of the requested type, naming the field in
    // the message.
    target.expandTable = Utils.findRequiredViewAsType(source, R.id.collection_expandTable, "field 'expandTable'", CollectionTables.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.collection_titleBar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandTable = null;
    target.mTitleBar = null;
  }
}
