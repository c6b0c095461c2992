/*
 * Builds request models from the arguments and from values kept in SPUtils, sends them through the
 * HttpManager singleton, and passes each answer to the view field inherited from BasePresenter.
 * Both list requests share VideoListSubscriber, which calls showVideoList with a success flag.
 * Praise and want-go use their own anonymous subscribers that report a flag and a message.
 * Progress and history reports use a bare ErrorSubscriber, so their outcome never reaches the
 * view. Every callback checks view for null before using it.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

/**
 * Requests of the video play fragments. The view may be gone when an answer arrives.
 */
public class VideoPlayPresenter extends BasePresenter<VideoPlayContract.VideoPlayView> implements VideoPlayContract.Presenter {

    @Override
    public void loadRelatedVideos(Context context, long lastId, long videoId, int page, int groupId) {
        // The caller's lastId and page go into the request, so the caller decides which slice of
        // related videos comes back.
        RequestModel.GetVideoDetailListModel model = new RequestModel.GetVideoDetailListModel();
        model.setVideoId(videoId);
        model.setPageIndex(page);
        model.setLastId(lastId);
        model.setGroupId(groupId);
        // When no city_code is stored, the fixed default string is sent in its place.
        model.setCityCode(SPUtils.getInstance().getString("city_code", "131"));
        // Location is always sent. Each coordinate falls back to "-1" on its own, so nothing
        // stored gives "-1,-1", and a stored latitude of 30.5 with no longitude gives "30.5,-1".
        model.setLocation(SPUtils.getInstance().getString("latitude", "-1") + "," + SPUtils.getInstance().getString("longitude", "-1"));
        HttpManager.getInstance().getRandomVideos(model, new VideoListSubscriber(context));
    }

    /**
     * The homepage loads the same page of the same group when the feed posts "homepageVideoPage+",
     * so both lists stay in step.
     */
    @Override
    public void loadRecommendList(Context context, long videoId, int page, int groupId) {
        RequestModel.GetHotVideoModel model = new RequestModel.GetHotVideoModel();
        // lastId is always -1 here, whereas loadRelatedVideos forwards the caller's value.
        model.setLastId(-1);
        model.setPageIndex(page);
        model.setGroupId(groupId);
        model.setCityCode(SPUtils.getInstance().getString("city_code", "131"));
        // Unlike the related request, the location is left unset rather than sent as "-1,-1" when
        // no latitude is stored; longitude alone is not checked.
        if (!SPUtils.getInstance().getString("latitude", "-1").equals("-1")) {
            model.setLocation(SPUtils.getInstance().getString("latitude") + "," + SPUtils.getInstance().getString("longitude"));
        }
        HttpManager.getInstance().getHotVideo(model, new VideoListSubscriber(context));
    }

    @Override
    public void praiseVideo(Context context, long videoId) {
        HttpManager.getInstance().praiseVideo(videoId(videoId), new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                if (view != null) {
                    view.onPraiseResult(true, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs before errorMessage is handed to the view.
                super.onError(e);
                if (view != null) {
                    view.onPraiseResult(false, errorMessage);
                }
            }
        });
    }

    @Override
    public void reportPlayFinish(Context context, long videoId, boolean finish, int time) {
        RequestModel.VideoProgressModel model = new RequestModel.VideoProgressModel();
        model.setVideoId(videoId);
        model.setFinish(finish);
        model.setTime(time);
        // Nothing is sent back to the view: a failure only goes through ErrorSubscriber's own
        // handling.
        HttpManager.getInstance().reportProgress(model, new ErrorSubscriber(context));
    }

    @Override
    public void addToWantGo(Context context, long videoId) {
        HttpManager.getInstance().addWantGo(videoId(videoId), new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                if (view != null) {
                    view.onAddToWantGoResult(true, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    view.onAddToWantGoResult(false, errorMessage);
                }
            }
        });
    }

    @Override
    public void reportWatchHistory(Context context, long videoId) {
        HttpManager.getInstance().saveVideoHistory(videoId(videoId), new ErrorSubscriber(context));
    }

    /**
     * Shared by praise, want-go and history, which all send a request carrying only the video id.
     */
    private RequestModel.VideoIdModel videoId(long videoId) {
        RequestModel.VideoIdModel model = new RequestModel.VideoIdModel();
        model.setVideoId(videoId);
        return model;
    }

    /** A page of videos goes to showVideoList; a failure is reported with no list. */
    private class VideoListSubscriber extends ErrorSubscriber<VideoModel> {
        VideoListSubscriber(Context context) {
            super(context);
        }

        @Override
        public void onNext(VideoModel model) {
            if (view != null) {
                // The list is passed on as the response holds it, with an empty message on
                // success.
                view.showVideoList(true, model.getData().getList(), "");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (view != null) {
                // On failure the list is null, so showVideoList must check the flag before using
                // the list.
                view.showVideoList(false, null, errorMessage);
            }
        }
    }
}
