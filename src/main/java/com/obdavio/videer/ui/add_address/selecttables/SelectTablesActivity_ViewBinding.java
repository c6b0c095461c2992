/*
 * Binds SelectTablesActivity's annotated view fields and the delete click to views found by id,
 * and releases them again. The one-argument constructor searches the activity window's decor view;
 * findRequiredViewAsType and findRequiredView throw if a view is missing or of the wrong type,
 * naming the field or method in the message. The delete view forwards clicks to onViewClicked
 * through a debouncing listener, which ignores rapid repeat clicks. unbind works once: it clears
 * target first, so a second call throws IllegalStateException, then nulls the fields and detaches
 * the listener.
 */
package com.obdavio.videer.ui.add_address.selecttables;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class SelectTablesActivity_ViewBinding implements Unbinder {
    private SelectTablesActivity target;

    /**
     * Kept so unbind can detach its click listener.
     */
    private View deleteView;

    @UiThread
    public SelectTablesActivity_ViewBinding(SelectTablesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectTablesActivity_ViewBinding(final SelectTablesActivity target, View source) {
        this.target = target;

        target.hotTablesRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectTables_hotTables, "field 'hotTablesRecyclerView'", RecyclerView.class);
        target.recentlyRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectLabels_recentlyUse, "field 'recentlyRecyclerView'", RecyclerView.class);
        target.recentlyLy = Utils.findRequiredViewAsType(source, R.id.selectLabels_recentlyLy, "field 'recentlyLy'", LinearLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.selectLabels_titleBar, "field 'mTitleBar'", TitleBar.class);
        deleteView = Utils.findRequiredView(source, R.id.selectLabels_recentlyLy_delete, "method 'onViewClicked'");
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTablesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hotTablesRecyclerView = null;
        target.recentlyRecyclerView = null;
        target.recentlyLy = null;
        target.mTitleBar = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
