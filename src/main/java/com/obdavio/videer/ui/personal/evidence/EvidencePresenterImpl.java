/*
 * Loads one page of video evidence over HTTP and hands the outcome to the attached view. The
 * request carries the page index and last id as given. On success the view gets the response's
 * list with an empty message, and on failure it gets null with the subscriber's error message.
 */
package com.obdavio.videer.ui.personal.evidence;

import android.content.Context;

import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoEvidenceModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class EvidencePresenterImpl extends BasePresenter<EvidenceContract.EvidenceView> implements EvidenceContract.EvidencePresenter
{

    @Override
    public void loadEvidences(Context context, int pageIndex, long lastId)
    {
        RequestModel.GetPageModel model = new RequestModel.GetPageModel();
        model.setLastId(lastId);
        model.setPageIndex(pageIndex);
        HttpManager.getInstance().getVideoEvidence(model, new ErrorSubscriber<VideoEvidenceModel>(context)
        {
            @Override
            public void onNext(VideoEvidenceModel model)
            {
                super.onNext(model);
                view.showEvidences(true, model.getData().getList(), "");
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // errorMessage is inherited from ErrorSubscriber and is read after
                // super.onError(e) has run.
                view.showEvidences(false, null, errorMessage);
            }
        });
    }
}
