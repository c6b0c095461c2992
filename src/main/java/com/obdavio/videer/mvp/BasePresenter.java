/*
 * Keeps the attached view in a field. detachView sets it back to null, so view is non-null only
 * between attachView and detachView.
 */
package com.obdavio.videer.mvp;

public class BasePresenter<V extends MvpView> implements Presenter<V> {

  protected V view;

  public BasePresenter() {

  }

  @Override public void attachView(V mvpView) {
    view = mvpView;
  }

  @Override public void detachView() {
    view = null;
  }
}
