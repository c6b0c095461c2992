/*
 * Fetches a video's detail, its recommendation list and its cover image, and passes each result to
 * the attached view. The two network loads go through the HttpManager singleton with an anonymous
 * ErrorSubscriber. Its onNext casts the raw response to the expected model, calls the base onNext,
 * then forwards the data. Its onError calls the base handler before reading the inherited
 * errorMessage. Each delivery first checks the inherited view field for null.
 */
package com.obdavio.videer.ui.video.fragment.videodetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoDetailPresenterImpl extends BasePresenter<VideoDetailContract.VideoDetailView> implements VideoDetailContract.VideoDetailPresenter {

    @Override
    public void loadCoverImage(final String imageUrl) {
        // Each call starts a new thread. A malformed URL or failed request is only printed, so the
        // view gets no call in those cases.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // The decode runs on this worker thread, so showBitmap below is also called
                    // off the main thread.
                    Bitmap bitmap  = BitmapFactory.decodeStream(is);

                    // view may be gone once the view detaches. A stream that does not decode
                    // gives null and is dropped.
                    if (bitmap != null && view != null) {
                        view.showBitmap(bitmap);
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void loadVideoDetail(Context context, long videoId) {
        RequestModel.GetVideoDetailModel model = new RequestModel.GetVideoDetailModel();
        model.setId(videoId);
        HttpManager.getInstance()
                .getVideoDetail(model, new ErrorSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        handleDetail((VideoPlayModel) o);
                    }

                    public void handleDetail(VideoPlayModel play) {
                        // The base onNext runs first, before the data reaches the view.
                        super.onNext(play);
                        if (view != null) {
                            view.showVideoDetail(play.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, and errorMessage is read only after it
                        // returns.
                        super.onError(e);
                        if (view != null) {
                            view.showError(this.errorMessage);
                        }
                    }
                });
    }

    @Override
    public void loadRecommendList(Context context, long videoId) {
        RequestModel.GetVideoDetailListModel model = new RequestModel.GetVideoDetailListModel();
        model.setVideoId(videoId);
        // Every call asks for page 1 with a fixed lastId of 11, so this method never requests
        // later pages.
        model.setPageIndex(1);
        model.setLastId(11L);
        // Falls back to "131" when no city_code has been saved in preferences.
        model.setCityCode(SPUtils.getInstance().getString("city_code", "131"));
        // Builds "latitude,longitude". With neither stored, this becomes "-1,-1".
        model.setLocation(SPUtils.getInstance().getString("latitude", "-1") + "," + SPUtils.getInstance().getString("longitude", "-1"));

        HttpManager.getInstance().getRecommendVideos(model, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleList((VideoModel) o);
            }

            public void handleList(VideoModel video) {
                super.onNext(video);
                if (view != null) {
                    // On success the message is an empty string, never null.
                    view.showRecommendList(true, video.getData(), "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    // On failure data is null, so the view must read isSuccess before touching it.
                    view.showRecommendList(false, null, this.errorMessage);
                }
            }
        });
    }
}
