package com.obdavio.videer.ui.collection;

import android.content.Context;
import android.view.View;

import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoNumberModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

/**
 * Pairs the collection tab's view and presenter. Every list load takes a 1-based page and a lastId,
 * and is answered with one showVideoList call.
 */
public class CollectionContract {

    interface CollectionView extends MvpView {
        /**
         * data is null whenever success is false.
         */
        void showVideoNumber(boolean success, VideoNumberModel.DataBean data, String message);

        void showVideoList(boolean success, VideoModel.DataBean data, String message);

        void showRemoveResult(boolean success, String message);

        void onViewClicked2(View view);
    }

    interface CollectionPresenter extends Presenter<CollectionView> {
        void loadVideoNumber(Context context);

        /**
         * My own published videos.
         */
        void loadVideoPage(Context context, int page, long lastId);

        /**
         * My drafts.
         */
        void loadVideoPageByType(Context context, int page, long lastId);

        /**
         * The videos I went to.
         */
        void loadVideoPageRecent(Context context, int page, long lastId);

        /**
         * The videos I want to go to.
         */
        void loadVideoPageFiltered(Context context, int page, long lastId);

        /**
         * The videos I liked.
         */
        void loadVideoPageSorted(Context context, int page, long lastId);

        /**
         * Deletes one of my videos (a draft).
         */
        void removeCollection(Context context, long videoId);
    }
}
