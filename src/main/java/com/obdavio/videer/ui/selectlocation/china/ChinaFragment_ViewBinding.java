/*
 * Connects ChinaFragment to its inflated view: the constructor looks up the side index bar and the
 * city list by id into the fragment's fields, failing at once if either is missing or has another
 * type, and unbind sets them back to null.
 */
package com.obdavio.videer.ui.selectlocation.china;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.SideIndexBar;

public class ChinaFragment_ViewBinding implements Unbinder {
  private ChinaFragment target;

  @UiThread
  public ChinaFragment_ViewBinding(ChinaFragment target, View source) {
    this.target = target;

    target.sideIndexBar = Utils.findRequiredViewAsType(source, R.id.chinaFragment_sideIndexBar, "field 'sideIndexBar'", SideIndexBar.class);
    target.cityListRecyclerView = Utils.findRequiredViewAsType(source, R.id.chinaFragment_cityList, "field 'cityListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChinaFragment target = this.target;
    // A second unbind throws, so onDestroyView must call it once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sideIndexBar = null;
    target.cityListRecyclerView = null;
  }
}
