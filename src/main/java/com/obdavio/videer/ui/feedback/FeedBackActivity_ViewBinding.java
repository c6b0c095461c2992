/*
 * Binds the four @BindView fields of FeedBackActivity to their views by id and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as the root for the
 * lookups. Each lookup is required, so a missing view or one of the wrong type throws. unbind may
 * run only once.
 */
package com.obdavio.videer.ui.feedback;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

import net.soulwolf.widget.speedyselector.widget.SelectorEditText;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // The whole window's decor view is the root for the lookups below.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // TitleBar.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.feedback_titleBar, "field 'mTitleBar'", TitleBar.class);
        target.contactView = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'contactView'", SelectorEditText.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'contentView'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.feedback_img, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are nulled, so the binding no longer holds the
        // activity.
        this.target = null;

        target.mTitleBar = null;
        target.contactView = null;
        target.contentView = null;
        target.mRecyclerView = null;
    }
}
