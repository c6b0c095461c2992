/*
 * Implements the video detail presenter contract on top of BasePresenter's view field.
 * loadVideoDetail and loadRecommendList send requests through HttpManager and forward the parsed
 * model's data, while loadCoverImage downloads and decodes the cover on a worker thread. Each
 * request callback casts the raw Object to its model in onNext and lets the base class act before
 * forwarding. The recommendation request combines the video id with a city code and coordinates
 * read from SPUtils preferences.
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

/**
 * Makes the same requests as VideoDetailPresenterImpl. A response or bitmap that arrives after the
 * view has detached is dropped.
 */
public class VideoDetailPresenterLegacy extends BasePresenter<VideoDetailContract.VideoDetailView> implements VideoDetailContract.VideoDetailPresenter {
    @Override
    public void loadCoverImage(final String imageUrl) {
        // A fresh thread per call, started and never joined. Malformed URLs and I/O failures are
        // only printed, and the view is not told.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    // On a malformed URL the method returns before any connection is opened.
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
                    // decodeStream runs on the worker thread, so showBitmap is invoked from it
                    // rather than the main thread.
                    Bitmap bitmap  = BitmapFactory.decodeStream(is);

                    // A null result means the stream could not be decoded, and it is dropped, as
                    // it is once the view has detached.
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
                        // Assumes the response object is a VideoPlayModel; any other type fails
                        // with ClassCastException.
                        handleDetail((VideoPlayModel) o);
                    }

                    public void handleDetail(VideoPlayModel play) {
                        // The base onNext handles the response before the view sees it.
                        super.onNext(play);
                        if (view != null) {
                            view.showVideoDetail(play.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorMessage is read only after the base onError has run.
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
        // The page index of 1 and lastId of 11 are fixed, so repeated calls fetch the same first
        // page.
        model.setPageIndex(1);
        model.setLastId(11L);
        // "131" is used whenever no city_code is stored.
        model.setCityCode(SPUtils.getInstance().getString("city_code", "131"));
        // Joined as "latitude,longitude". Missing values each become "-1", giving "-1,-1" with
        // nothing stored.
        model.setLocation(SPUtils.getInstance().getString("latitude", "-1") + "," + SPUtils.getInstance().getString("longitude", "-1"));

        HttpManager.getInstance().getRecommendVideos(model, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleList((VideoModel) o);
            }

            public void handleList(VideoModel video) {
                super.onNext(video);
                if (view != null) {
                    // The success path passes an empty message alongside the data.
                    view.showRecommendList(true, video.getData(), "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    // The failure path passes null data, so the view's isSuccess branch decides
                    // what to read.
                    view.showRecommendList(false, null, this.errorMessage);
                }
            }
        });
    }
}
