/*
 * Declares empty MVP view and presenter contracts for the guide screen.
 */
package com.obdavio.videer.ui.guide;

import com.obdavio.videer.mvp.MvpView;

public class GuideContract {

    interface GuideView extends MvpView {

    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<GuideView> {

    }
}
