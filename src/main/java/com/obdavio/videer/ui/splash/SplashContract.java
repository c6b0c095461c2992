/*
 * Declares empty presenter and view interfaces for the splash screen.
 */
package com.obdavio.videer.ui.splash;

import com.obdavio.videer.mvp.MvpView;

/**
 * 欢迎界面的 MVP 契约.
 */
public class SplashContract {


    interface Presenter extends com.obdavio.videer.mvp.Presenter<SplashView> {
    }

    interface SplashView extends MvpView {
    }
}
