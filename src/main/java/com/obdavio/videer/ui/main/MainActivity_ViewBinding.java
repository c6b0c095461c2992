/*
 * Connects MainActivity to its layout. The constructor looks up the five tab icon ImageViews and
 * five tab containers under a root view and writes the icons into the activity's fields. It then
 * sends each container's clicks to onViewClicked through a listener that debounces repeated taps.
 * The binding holds the activity until unbind clears it, and unbind can run only once.
 */
package com.obdavio.videer.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null means the bindings are gone.
     */
    private MainActivity target;

    /**
     * The five clickable tab containers are kept so unbind can detach their listeners.
     */
    private View table1View;
    private View table2View;
    private View table3View;
    private View table4View;
    private View table5View;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // With no root given, the window's decor view is searched, so setContentView must have run
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails at bind time with
        // a message naming the field or method.
        target.mHomeTabImg = Utils.findRequiredViewAsType(source, R.id.main_table1_img, "field 'mHomeTabImg'", ImageView.class);
        target.mCollectionTabImg = Utils.findRequiredViewAsType(source, R.id.main_table2_img, "field 'mCollectionTabImg'", ImageView.class);
        target.mPublishTabImg = Utils.findRequiredViewAsType(source, R.id.main_table3_img, "field 'mPublishTabImg'", ImageView.class);
        target.mMessageTabImg = Utils.findRequiredViewAsType(source, R.id.main_table4_img, "field 'mMessageTabImg'", ImageView.class);
        target.mPersonalTabImg = Utils.findRequiredViewAsType(source, R.id.main_table5_img, "field 'mPersonalTabImg'", ImageView.class);
        // Clicks on every container go to the same onViewClicked, which tells tabs apart by view
        // id.
        table1View = Utils.findRequiredView(source, R.id.main_table1, "method 'onViewClicked'");
        table1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        table2View = Utils.findRequiredView(source, R.id.main_table2, "method 'onViewClicked'");
        table2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        table3View = Utils.findRequiredView(source, R.id.main_table3, "method 'onViewClicked'");
        table3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        table4View = Utils.findRequiredView(source, R.id.main_table4, "method 'onViewClicked'");
        table4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        table5View = Utils.findRequiredView(source, R.id.main_table5, "method 'onViewClicked'");
        table5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHomeTabImg = null;
        target.mCollectionTabImg = null;
        target.mPublishTabImg = null;
        target.mMessageTabImg = null;
        target.mPersonalTabImg = null;

        // Removing the listeners drops the views' references back to the activity held by the
        // anonymous listener classes.
        table1View.setOnClickListener(null);
        table1View = null;
        table2View.setOnClickListener(null);
        table2View = null;
        table3View.setOnClickListener(null);
        table3View = null;
        table4View.setOnClickListener(null);
        table4View = null;
        table5View.setOnClickListener(null);
        table5View = null;
    }
}
