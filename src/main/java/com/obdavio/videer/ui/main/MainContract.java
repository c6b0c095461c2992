/*
 * Pairs the main screen's view, which builds tabs, starts location tracking and shows or starts
 * updates, with a presenter that loads app parameters and checks the app version.
 */
package com.obdavio.videer.ui.main;

import android.content.Context;

import com.obdavio.videer.model.VersionModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

public class MainContract {

    interface MainContractView extends MvpView {
        void initView();

        void startLocationService();

        void showUpdateDialog(boolean show, VersionModel.DataBean data);

        void startUpdate(String url);
    }

    interface MainContractPresenter extends Presenter<MainContractView> {
        void loadAppParams(Context context);

        void checkVersion(Context context, String version);
    }

}
