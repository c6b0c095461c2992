/*
 * View contract requiring initView, plus an empty presenter contract.
 */
package com.obdavio.videer.ui.h5;

import com.obdavio.videer.mvp.MvpView;

public class H5Contract {

    interface H5View extends MvpView {
        void initView();

    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<H5View> {

    }
}
