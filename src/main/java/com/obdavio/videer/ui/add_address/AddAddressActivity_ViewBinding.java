/*
 * Binds AddAddressActivity's four annotated views by id and clears them again. The one-argument
 * constructor searches the activity window's decor view, and the two-argument one searches any
 * given root view. Each lookup throws, naming the field, when the id is missing or the view has
 * the wrong type.
 */
package com.obdavio.videer.ui.add_address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class AddAddressActivity_ViewBinding implements Unbinder {
  private AddAddressActivity target;

  @UiThread
  public AddAddressActivity_ViewBinding(AddAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAddressActivity_ViewBinding(AddAddressActivity target, View source) {
    this.target = target;

    target.mTitleBar1 = Utils.findRequiredViewAsType(source, R.id.addAddress_titleBar1, "field 'mTitleBar1'", TitleBar.class);
    target.mTitleBar2 = Utils.findRequiredViewAsType(source, R.id.addAddress_titleBar2, "field 'mTitleBar2'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.addAddress_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.contentLy = Utils.findRequiredViewAsType(source, R.id.addAddress_contentLy, "field 'contentLy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar1 = null;
    target.mTitleBar2 = null;
    target.recyclerView = null;
    target.contentLy = null;
  }
}
