/*
 * Guide presenter; adds nothing beyond BasePresenter.
 */
package com.obdavio.videer.ui.guide;

import com.obdavio.videer.mvp.BasePresenter;

public class GuidePresenter extends BasePresenter<GuideContract.GuideView> implements GuideContract.Presenter {
}
