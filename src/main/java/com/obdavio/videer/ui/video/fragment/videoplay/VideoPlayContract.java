/*
 * Pairs a view of screen callbacks with a presenter whose methods each take a context and a video
 * id. The presenter type is tied to this view type through the generic Presenter, and the view's
 * callbacks carry a success flag with a list or a message.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.content.Context;

import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.MvpView;

import java.util.List;

public class VideoPlayContract {
    interface VideoPlayView extends MvpView {
        void showWantGoDialog();

        void initViews(android.view.View view);

        void showVideoList(boolean success, List<VideoModel.DataBean.ListBean> list, String msg);

        void showShareDialog();

        void onPraiseResult(boolean success, String message);

        void onAddToWantGoResult(boolean success, String message);
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<VideoPlayView> {
        /**
         * Still used by the fragment for the first page of playType 1, which passes -1 as lastId.
         */
        @Deprecated
        void loadRelatedVideos(Context context, long lastId, long videoId, int page, int groupId);

        /**
         * Takes no last id, unlike loadRelatedVideos. The fragment calls it for each page after
         * the first when paging on scroll is on.
         */
        void loadRecommendList(Context context, long videoId, int page, int groupId);

        void praiseVideo(Context context, long videoId);

        void reportPlayFinish(Context context, long videoId, boolean finish, int time);

        void addToWantGo(Context context, long videoId);

        void reportWatchHistory(Context context, long videoId);
    }
}
