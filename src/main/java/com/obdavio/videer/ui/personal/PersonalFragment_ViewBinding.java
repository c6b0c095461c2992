/*
 * Connects PersonalFragment's annotated fields and its click handler to the inflated layout. The
 * constructor finds each view by id, casts it to the field's type and stores it on the fragment.
 * It also gives the header, setting, edit and explain views a debouncing listener that forwards to
 * onViewClicked. Those four clickable views are kept in fields so unbind can detach their
 * listeners, and unbind also sets every view field on the fragment to null. It can be called only
 * once per binding.
 */
package com.obdavio.videer.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.obdavio.videer.widget.MLImageView;
import com.obdavio.videer.widget.VideerLevel;

public class PersonalFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as already released.
     */
    private PersonalFragment target;
    private View headerView;
    private View settingView;
    private View editView;
    private View explainView;

    @UiThread
    public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field when the id is missing from the layout or
        // the view has another type, so a mismatched layout fails as soon as it is bound.
        target.bgImg = Utils.findRequiredViewAsType(source, R.id.personal_bg, "field 'bgImg'", ImageView.class);
        // The header is both a field and a click target, so it is found once and cast separately,
        // and the description names both uses for any error.
        View view = Utils.findRequiredView(source, R.id.personal_header, "field 'headerImg' and method 'onViewClicked'");
        target.headerImg = Utils.castView(view, R.id.personal_header, "field 'headerImg'", MLImageView.class);
        headerView = view;
        // The debouncing listener drops further clicks until a reset it posts to the main thread
        // has run, and this comes on top of the fragment's own double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.nameView = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'nameView'", TextView.class);
        target.videerId = Utils.findRequiredViewAsType(source, R.id.personal_videerId, "field 'videerId'", TextView.class);
        target.levelProgressBar = Utils.findRequiredViewAsType(source, R.id.personal_levelProgress, "field 'levelProgressBar'", VideerLevel.class);
        target.videerLevelView = Utils.findRequiredViewAsType(source, R.id.personal_currentVideerLevel, "field 'videerLevelView'", TextView.class);
        target.uploadNumView = Utils.findRequiredViewAsType(source, R.id.personal_uploadNum, "field 'uploadNumView'", TextView.class);
        target.uploadEvidenceNumView = Utils.findRequiredViewAsType(source, R.id.personal_uploadEvidenceNum, "field 'uploadEvidenceNumView'", TextView.class);
        target.videoMoneyNumView = Utils.findRequiredViewAsType(source, R.id.personal_videoMoneyNum, "field 'videoMoneyNumView'", TextView.class);
        target.videerCoinNumView = Utils.findRequiredViewAsType(source, R.id.personal_videerCoinNum, "field 'videerCoinNumView'", TextView.class);
        target.signView = Utils.findRequiredViewAsType(source, R.id.personal_sign, "field 'signView'", TextView.class);

        // The setting, edit and explain views have no fields on the fragment; they are found only
        // to attach listeners, and the shared local variable is reused for each one.
        view = Utils.findRequiredView(source, R.id.personal_setting, "method 'onViewClicked'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_edit, "method 'onViewClicked'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_explain, "method 'onViewClicked'");
        explainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        // A second unbind finds target already cleared and throws instead of touching stale views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the guard above catches any later call.
        this.target = null;

        target.bgImg = null;
        target.headerImg = null;
        target.nameView = null;
        target.videerId = null;
        target.levelProgressBar = null;
        target.videerLevelView = null;
        target.uploadNumView = null;
        target.uploadEvidenceNumView = null;
        target.videoMoneyNumView = null;
        target.videerCoinNumView = null;
        target.signView = null;

        // Removing the listeners drops the references to the fragment that these views would
        // otherwise keep through the anonymous classes.
        headerView.setOnClickListener(null);
        headerView = null;

        settingView.setOnClickListener(null);
        settingView = null;
        editView.setOnClickListener(null);
        editView = null;
        explainView.setOnClickListener(null);
        explainView = null;
    }
}
