/*
 * Pairs a presenter bound to ShootingView with a view that must show a preview, a recording state
 * and a text message.
 */
package com.obdavio.videer.ui.video.shooting;

import com.obdavio.videer.mvp.MvpView;

public class ShootingContract {
    interface Presenter extends com.obdavio.videer.mvp.Presenter<ShootingView> {

    }

    interface ShootingView extends MvpView {

        void showPreview();

        void showRecordingState();

        void showMessage(String msg);
    }
}
