/*
 * Views implement this so presenters can reach their Context.
 */
package com.obdavio.videer.mvp;

import android.content.Context;

public interface MvpView {
  Context getContext();
}
