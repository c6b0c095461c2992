/*
 * Declares the MVP pair for one homepage video category: the presenter fetches a page of hot
 * videos for a group, and the view builds its list and then receives success, data or error.
 */
package com.obdavio.videer.ui.homepage.homepagechild;

import android.content.Context;

import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.MvpView;

public class HomepageChildContract {

    interface HomepageChildView extends MvpView {

        void setupRecyclerView();

        void showData(boolean isSuccess, VideoModel.DataBean dataBean, String errorMessage);
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<HomepageChildView> {

        void loadHotVideos(Context context,int page,long lastId, int groupId);
    }
}
