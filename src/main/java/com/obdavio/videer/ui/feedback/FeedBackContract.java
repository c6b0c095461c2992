/*
 * View and presenter interfaces for the feedback screen: the presenter takes the message, images
 * and contact, and reports back through showResult.
 */
package com.obdavio.videer.ui.feedback;

import android.content.Context;

import com.obdavio.videer.mvp.MvpView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FeedBackContract {
    interface FeedBackView extends MvpView {
        void showResult(boolean status, String info);

        void initView();
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<FeedBackView> {
        void submitFeedback(Context context, String content, List<LocalMedia> selectedMedia, String contact);
    }
}
