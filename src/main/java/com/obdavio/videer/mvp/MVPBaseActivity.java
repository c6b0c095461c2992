/*
 * The activity counterpart of BaseMvpFragment, built on BaseActivity. PresenterFactory picks the
 * presenter from the second type argument.
 */
package com.obdavio.videer.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdavio.videer.base.BaseActivity;

/**
 * An activity with a presenter: P is created from the second type argument and attached to this
 * view in onCreate, before the subclass's own onCreate code runs, and detached in onDestroy.
 */
public abstract class MVPBaseActivity<V extends MvpView, P extends Presenter<V>> extends BaseActivity implements MvpView {
  public P presenter;

  @SuppressWarnings("unchecked")
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    // BaseActivity's onCreate runs first, so the presenter does not yet exist there. A subclass
    // can use it right after its own super.onCreate call, as SelectImgActivity does.
    super.onCreate(savedInstanceState);
    presenter = PresenterFactory.create(getClass());
    presenter.attachView((V) this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.detachView();
    }
  }

  /**
   * The activity serves as its own Context for a presenter that asks its view for one.
   */
  @Override public Context getContext() {
    return this;
  }
}
