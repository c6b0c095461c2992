/*
 * Turns each contract call into one HttpManager request and routes the outcome to the matching
 * show method. All five list loads share pageModel for the request body and listSubscriber for the
 * reply, so they differ only in the endpoint they call. Failure handlers call super.onError first,
 * then pass the subscriber's errorMessage to the view.
 */
package com.obdavio.videer.ui.collection;

import android.content.Context;

import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoNumberModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

/**
 * Loads the counts and the five lists of the collection tab, and deletes a draft. Each result
 * reaches the view through one show call, with the error message on failure.
 */
public class CollectionPresenterImpl extends BasePresenter<CollectionContract.CollectionView>
        implements CollectionContract.CollectionPresenter {

    @Override
    public void loadVideoNumber(Context context) {
        HttpManager.getInstance().getVideoNumber(new ErrorSubscriber<VideoNumberModel>(context) {
            @Override
            public void onNext(VideoNumberModel model) {
                view.showVideoNumber(true, model.getData(), "");
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs before the view call, so the base subscriber's handling comes
                // first and errorMessage is read after it.
                super.onError(e);
                view.showVideoNumber(false, null, errorMessage);
            }
        });
    }

    @Override
    public void loadSelfVideos(Context context, int page, long lastId) {
        // Each request gets a fresh subscriber, so two loads in flight never share one.
        HttpManager.getInstance().getSelfVideos(pageModel(page, lastId), listSubscriber(context));
    }

    @Override
    public void loadDraftVideos(Context context, int page, long lastId) {
        HttpManager.getInstance().getDraftVideos(pageModel(page, lastId), listSubscriber(context));
    }

    @Override
    public void loadPassedVideos(Context context, int page, long lastId) {
        HttpManager.getInstance().getPassedVideos(pageModel(page, lastId), listSubscriber(context));
    }

    @Override
    public void loadWantGoVideos(Context context, int page, long lastId) {
        HttpManager.getInstance().getWantGoVideos(pageModel(page, lastId), listSubscriber(context));
    }

    @Override
    public void loadLikedVideos(Context context, int page, long lastId) {
        HttpManager.getInstance().getLikedVideos(pageModel(page, lastId), listSubscriber(context));
    }

    @Override
    public void removeCollection(Context context, long videoId) {
        // The draft is named by its id alone. The reply body holds nothing the view needs, so only
        // the flag and the message are forwarded.
        RequestModel.VideoIdModel model = new RequestModel.VideoIdModel();
        model.setVideoId(videoId);
        HttpManager.getInstance().deleteVideo(model, new ErrorSubscriber<BaseModel>(context) {
            @Override
            public void onNext(BaseModel baseModel) {
                view.showRemoveResult(true, "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showRemoveResult(false, errorMessage);
            }
        });
    }

    /**
     * Builds the paging body that every list load shares. page is 1-based as the contract states,
     * and lastId is passed through unchanged.
     */
    private RequestModel.GetPageModel pageModel(int page, long lastId) {
        RequestModel.GetPageModel model = new RequestModel.GetPageModel();
        model.setPageIndex(page);
        model.setLastId(lastId);
        return model;
    }

    /**
     * The shared reply handling for the five lists: success forwards the page's DataBean, and
     * failure forwards null data with the error message.
     */
    private ErrorSubscriber<VideoModel> listSubscriber(Context context) {
        return new ErrorSubscriber<VideoModel>(context) {
            @Override
            public void onNext(VideoModel model) {
                view.showVideoList(true, model.getData(), "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showVideoList(false, null, errorMessage);
            }
        };
    }
}
