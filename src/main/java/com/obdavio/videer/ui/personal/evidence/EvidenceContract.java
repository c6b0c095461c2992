/*
 * Declares the view and presenter interfaces for the evidence list: the presenter loads one page
 * by page index and last id, and the view receives the rows or the failure through showEvidences.
 */
package com.obdavio.videer.ui.personal.evidence;

import android.content.Context;

import com.obdavio.videer.model.VideoEvidenceModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

import java.util.List;

public class EvidenceContract
{

    interface EvidenceView extends MvpView
    {
        void initView();

        /**
         * On success list holds the page's rows and message is empty; on failure list is null and
         * message carries the error text.
         */
        void showEvidences(boolean success, List<VideoEvidenceModel.DataBean.ListBean> list, String message);
    }

    interface EvidencePresenter extends Presenter<EvidenceView>
    {
        /**
         * The activity passes lastId 0 for page 1.
         */
        void loadEvidences(Context context, int pageIndex, long lastId);
    }
}
