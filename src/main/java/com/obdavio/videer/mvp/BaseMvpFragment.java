/*
 * Gives every MVP fragment a presenter for its whole life from onCreate to onDestroy.
 * PresenterFactory looks the presenter up from the subclass's generic superclass.
 */
package com.obdavio.videer.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A support fragment with a presenter: P is created from the second type argument and attached
 * to this view in onCreate, so it is ready when onCreateView runs, and detached in onDestroy.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends Presenter<V>> extends Fragment implements MvpView {
  public P presenter;

  @SuppressWarnings("unchecked")
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = PresenterFactory.create(getClass());
    // The cast to V is unchecked and erased, so a fragment that does not implement its own V only
    // fails later, when the presenter calls a view method.
    presenter.attachView((V) this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.detachView();
    }
  }
}
