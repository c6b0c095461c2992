/*
 * Declares the two interfaces that connect the share presenter and the share screen.
 */
package com.obdavio.videer.ui.share;

import android.content.Context;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.MvpView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;

import java.util.List;

/**
 * Holds the share screen's MVP interfaces. SharePresenter implements Presenter, and the screen
 * implements ShareView.
 */
public class ShareContract {

    interface Presenter extends com.obdavio.videer.mvp.Presenter<ShareView> {
        /**
         * The list carries the token types the server is asked for; SharePresenter expects exactly
         * two entries back.
         */
        void requestUploadTokens(String videoFile, String imgFile, List<Integer> list);

        /**
         * SharePresenter uses type 0 for the cover image and any other value for the video.
         */
        PLShortVideoUploader createUploader(int type);

        void uploadShareInfo(RequestModel.ShareVideoModel model);

        /**
         * With isDraft true, no tokens are requested and no files are uploaded; the model is
         * posted as it is.
         */
        void startShare(Context context, RequestModel.ShareVideoModel model, List<Integer> tokenTypes, boolean isDraft, SVProgressHUD svProgressHUD);
    }

    interface ShareView extends MvpView {
        void onShareSuccess();

        RequestModel.ShareVideoModel getShareVideo(int expiredTime);

        void showError(String msg);

        void resetView();

        /**
         * SharePresenter sends type 0 when uploads start, 1 with the video percent, and 2 when
         * uploading ends or fails, always with -1 as progress for types 0 and 2.
         */
        void updateProgress(int type, int progress);
    }
}
