/*
 * Loads the homepage banner and love lists through the shared HttpManager and hands each
 * response's data bean to the attached view. Each request gets its own ErrorSubscriber subclass,
 * whose onNext casts the untyped result to the expected model.
 */
package com.obdavio.videer.ui.homepage;

import android.content.Context;
import android.widget.Toast;

import com.obdavio.videer.model.HomepageBannerModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class HomepagePresenter extends BasePresenter<HomepageContract.HomepageView> implements HomepageContract.Presenter {

    @Override
    public void loadBanner(final Context context) {
        // onNext receives Object, so a response of another type fails the cast. The view field
        // from BasePresenter must be set when the reply arrives.
        HttpManager.getInstance().getHomepageBanner(new ErrorSubscriber(context) {
            @Override
            public void onNext(Object model) {
                handleBanner((HomepageBannerModel) model);
            }

            public void handleBanner(HomepageBannerModel model) {
                super.onNext(model);
                HomepagePresenter.this.view.showBanners(model.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // errorMessage is read after super.onError, so the toast shows whatever the base
                // class holds at that point.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void loadLove(final Context context) {
        HttpManager.getInstance().getHomepageLove(new ErrorSubscriber(context) {
            @Override
            public void onNext(Object model) {
                handleLove((HomepageLoveModel)model);
            }

            public void handleLove(HomepageLoveModel model) {
                super.onNext(model);
                HomepagePresenter.this.view.showLoves(model.getData());
            }

            @Override
            public void onError(Throwable e) {
                // A failed love request shows no toast; only the base handling runs.
                super.onError(e);
            }
        });
    }


}
