/*
 * Fetches the user's profile and coin data through HttpManager and passes each result to the
 * attached PersonalView. Each load creates an ErrorSubscriber whose onNext casts the response to
 * its model type, runs the base onNext, and then updates the view. A failed user-info load is
 * reported to the view as false with the subscriber's error message, while a failed coin load only
 * runs the base error handling.
 */
package com.obdavio.videer.ui.personal;

import android.content.Context;

import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.model.VideerCoinModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class PersonalPresenter extends BasePresenter<PersonalContract.PersonalView> implements PersonalContract.Presenter {

    @Override
    public void loadUserInfo(Context context) {
        HttpManager.getInstance().getUserInfo(new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                // The cast expects getUserInfo to emit a UserModel; any other type throws
                // ClassCastException here.
                handleUserInfo((UserModel) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Null data goes with false, so the view has to check the flag before it reads the
                // data.
                view.showUserInfo(false, null, errorMessage);
            }

            public void handleUserInfo(UserModel userModel) {
                // The base subscriber's onNext runs before the view is updated.
                super.onNext(userModel);
                view.showUserInfo(true, userModel.getData(), "");
            }

        });
    }

    @Override
    public void loadVideerCoin(Context context) {
        HttpManager.getInstance().getVideerCoin(new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleVideerCoin((VideerCoinModel) o);
            }

            @Override
            public void onError(Throwable e) {
                // Only the base error handling runs, so the coin views keep their previous values.
                super.onError(e);
            }

            public void handleVideerCoin(VideerCoinModel videerCoinModel) {
                super.onNext(videerCoinModel);
                // Only the data part of the response reaches the view.
                view.showVideerCoin(videerCoinModel.getData());
            }
        });
    }
}
