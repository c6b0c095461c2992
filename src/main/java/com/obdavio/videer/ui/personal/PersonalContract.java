/*
 * Defines the two sides of the personal screen: the view receives user info, coin data and its
 * root view for setup, and the presenter, typed to that view, starts both loads from a Context.
 */
package com.obdavio.videer.ui.personal;

import android.content.Context;
import android.view.View;

import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.model.VideerCoinModel;
import com.obdavio.videer.mvp.MvpView;

public class PersonalContract {
    interface PersonalView extends MvpView {
        void showUserInfo(boolean success, UserModel.DataBean data, String message);

        void showVideerCoin(VideerCoinModel.DataBean data);

        void initViews(View view);
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<PersonalView> {
        void loadUserInfo(Context context);

        void loadVideerCoin(Context context);
    }

}
