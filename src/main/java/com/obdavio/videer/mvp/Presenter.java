/*
 * Contract for binding a presenter to one MvpView and releasing it.
 */
package com.obdavio.videer.mvp;

public interface Presenter<V extends MvpView> {

  void attachView(V mvpView);

  void detachView();
}
