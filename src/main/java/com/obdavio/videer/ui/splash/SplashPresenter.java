/*
 * Adds nothing to BasePresenter beyond fixing its view type to SplashView.
 */
package com.obdavio.videer.ui.splash;

import com.obdavio.videer.mvp.BasePresenter;

/**
 * 欢迎Presenter。
 */
public class SplashPresenter extends BasePresenter<SplashContract.SplashView> implements SplashContract.Presenter {

  public SplashPresenter() {
  }
}
