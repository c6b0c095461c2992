/*
 * Defines the homepage MVP pair: the presenter loads banner and love data given a Context, and the
 * view receives each result's data bean, plus a banner view to show.
 */
package com.obdavio.videer.ui.homepage;

import android.content.Context;
import android.view.View;

import com.obdavio.videer.model.HomepageBannerModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.mvp.MvpView;

public class HomepageContract {

    interface HomepageView extends MvpView {

        void showBanners(HomepageBannerModel.DataBean dataBean);

        void showBannerView(View bannerView);

        void showLoves(HomepageLoveModel.DataBean dataBean);
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<HomepageView> {

        void loadBanner(Context context);

        void loadLove(Context context);
    }
}
