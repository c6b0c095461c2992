/*
 * Builds a hot-video request from the page, lastId and group plus the stored city and location,
 * sends it through HttpManager, and reports the outcome to the view's showData.
 */
package com.obdavio.videer.ui.homepage.homepagechild;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class HomepageChildPresenter extends BasePresenter<HomepageChildContract.HomepageChildView> implements HomepageChildContract.Presenter {

    @Override
    public void loadHotVideos(final Context context, int page,long lastId, int groupId) {
        RequestModel.GetHotVideoModel model = new RequestModel.GetHotVideoModel();
        model.setLastId(lastId);
        model.setPageIndex(page);
        model.setGroupId(groupId);
        // A stored city code is used when present, otherwise a fixed default.
        model.setCityCode(SPUtils.getInstance().getString("city_code","131"));
        // A latitude of "-1", which is also the default when none is stored, means no location;
        // otherwise latitude and longitude are sent joined by a comma.
        if (!SPUtils.getInstance().getString("latitude","-1").equals("-1")){
            model.setLocation(SPUtils.getInstance().getString("latitude")+","+SPUtils.getInstance().getString("longitude"));
        }
        HttpManager.getInstance().getHotVideo(model, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object model) {
                handleVideos((VideoModel) model);
            }

            public void handleVideos(VideoModel model) {
                super.onNext(model);
                // Success passes an empty error message; failure passes null data with the
                // subscriber's errorMessage.
                HomepageChildPresenter.this.view.showData(true, model.getData(), "");
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                HomepageChildPresenter.this.view.showData(false, null, errorMessage);

            }
        });
    }
}
