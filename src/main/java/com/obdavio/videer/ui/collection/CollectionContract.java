/*
 * Declares the collection tab's MVP pair. The presenter starts count loads, list loads and
 * deletions, and the view receives each result as a success flag, its data and an error message.
 */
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

        /**
         * All five lists share this one shape, so the view must track which list it asked for. As
         * with showVideoNumber, data is null when success is false.
         */
        void showVideoList(boolean success, VideoModel.DataBean data, String message);

        /**
         * message is empty on success and holds the error text on failure.
         */
        void showRemoveResult(boolean success, String message);

        void initViews(View view);
    }

    interface CollectionPresenter extends Presenter<CollectionView> {
        /**
         * Fetches the counts shown on the tab; the answer comes through showVideoNumber.
         */
        void loadVideoNumber(Context context);

        /**
         * My own published videos.
         */
        void loadSelfVideos(Context context, int page, long lastId);

        /**
         * My drafts.
         */
        void loadDraftVideos(Context context, int page, long lastId);

        /**
         * The videos I went to.
         */
        void loadPassedVideos(Context context, int page, long lastId);

        /**
         * The videos I want to go to.
         */
        void loadWantGoVideos(Context context, int page, long lastId);

        /**
         * The videos I liked.
         */
        void loadLikedVideos(Context context, int page, long lastId);

        /**
         * Deletes one of my videos (a draft).
         */
        void removeCollection(Context context, long videoId);
    }
}
