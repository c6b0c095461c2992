/*
 * Binds the seven views of EditPersonInfoActivity and routes clicks on the sex, avatar and
 * birthday views to its onViewClicked. Each clickable view is also kept in a field of its own so
 * that unbind can remove its listener. unbind clears the activity's fields and drops those
 * listeners, and it may run only once. A missing or wrongly typed view makes binding throw.
 */
package com.obdavio.videer.ui.personal.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.videer.R;
import com.wxc.library.TitleBar;

public class EditPersonInfoActivity_ViewBinding implements Unbinder {
  private EditPersonInfoActivity target;

  /**
   * This field and the next two exist only so unbind can detach each view's click listener.
   */
  private View sexViewClickable;

  private View headImgClickable;

  private View birthdayViewClickable;

  @UiThread
  public EditPersonInfoActivity_ViewBinding(EditPersonInfoActivity target) {
    // Uses the activity's decor view as the root in which all seven ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPersonInfoActivity_ViewBinding(final EditPersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView lets one lookup serve both the field and the click
    // listener, and a type mismatch is reported against the field.
    view = Utils.findRequiredView(source, R.id.personalInfo_sexView, "field 'sexView' and method 'onViewClicked'");
    target.sexView = Utils.castView(view, R.id.personalInfo_sexView, "field 'sexView'", TextView.class);
    sexViewClickable = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a double tap opens one dialog or picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalInfo_headImg, "field 'headImg' and method 'onViewClicked'");
    target.headImg = Utils.castView(view, R.id.personalInfo_headImg, "field 'headImg'", ImageView.class);
    headImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.personalInfo_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.personalInfo_name, "field 'nameView'", EditText.class);
    target.signView = Utils.findRequiredViewAsType(source, R.id.personalInfo_sign, "field 'signView'", EditText.class);
    target.videerIdView = Utils.findRequiredViewAsType(source, R.id.personalInfo_videerId, "field 'videerIdView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalInfo_birthdayView, "field 'birthdayView' and method 'onViewClicked'");
    target.birthdayView = Utils.castView(view, R.id.personalInfo_birthdayView, "field 'birthdayView'", TextView.class);
    birthdayViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPersonInfoActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sexView = null;
    target.headImg = null;
    target.mTitleBar = null;
    target.nameView = null;
    target.signView = null;
    target.videerIdView = null;
    target.birthdayView = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    sexViewClickable.setOnClickListener(null);
    sexViewClickable = null;
    headImgClickable.setOnClickListener(null);
    headImgClickable = null;
    birthdayViewClickable.setOnClickListener(null);
    birthdayViewClickable = null;
  }
}
