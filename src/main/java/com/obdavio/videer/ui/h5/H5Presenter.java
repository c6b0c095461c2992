package com.obdavio.videer.ui.h5;

import com.obdavio.videer.mvp.BasePresenter;

/**
 * H5 presenter; adds nothing beyond BasePresenter.
 */
public class H5Presenter extends BasePresenter<H5Contract.H5View> implements H5Contract.Presenter {
}
