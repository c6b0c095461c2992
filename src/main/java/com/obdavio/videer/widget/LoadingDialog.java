/*
 * Sets the loading style and layout in the constructor. A touch outside does not close it, while
 * Back still cancels it because the dialog stays cancelable.
 */
package com.obdavio.videer.widget;

import android.app.Dialog;
import android.content.Context;

import com.obdavio.videer.R;

/**
 * A small modal spinner shown while a request runs; show and dismiss come from Dialog.
 */
public class LoadingDialog extends Dialog {

  public LoadingDialog(Context context) {
    super(context, R.style.LoadingDialog);
    setContentView(R.layout.widget_loading_dialog);
    setCanceledOnTouchOutside(false);
  }
}
