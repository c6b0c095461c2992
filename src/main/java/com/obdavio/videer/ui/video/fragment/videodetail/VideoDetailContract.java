/*
 * Defines the presenter and view interfaces for the video detail screen. The presenter takes a
 * context and a video id to start the detail and recommendation loads, and a cover URL to fetch an
 * image. It reports every result back through the view's show methods.
 */
package com.obdavio.videer.ui.video.fragment.videodetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

public class VideoDetailContract {
    interface VideoDetailPresenter extends Presenter<VideoDetailView> {

        void loadVideoDetail(Context context, long videoId);

        void loadRecommendList(Context context, long videoId);

        void loadCoverImage(String thumbUrl);
    }

    interface VideoDetailView extends MvpView {

        void showVideoDetail(VideoPlayModel.DataBean data);

        /**
         * isSuccess says which argument holds the result: the presenters pass data with an empty
         * message on success, and null data with the error text on failure.
         */
        void showRecommendList(boolean isSuccess, VideoModel.DataBean data, String errorMessage);

        void initSmallMap(String location, int viewId);

        void initBigMap(String location);

        void expandMap();

        void collapseMap();

        void showError(String errorMessage);

        void initRecommendList(View rootView);

        void showBitmap(Bitmap bm);
    }
}
