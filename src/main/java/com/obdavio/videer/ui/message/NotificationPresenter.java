/*
 * Requests one page of notifications through HttpManager and forwards the outcome to the attached
 * view. Each request carries the given page index and a last id of -1. Success hands the view the
 * page's list with an empty message; failure hands it a null list with ErrorSubscriber's
 * errorMessage.
 */
package com.obdavio.videer.ui.message;

import android.content.Context;

import com.obdavio.videer.model.NotificationModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class NotificationPresenter extends BasePresenter<NotificationContract.NotificationView> implements NotificationContract.Presenter {
    @Override
    public void loadPage(Context context, int pageIndex) {
        RequestModel.GetPageModel model = new RequestModel.GetPageModel();
        model.setPageIndex(pageIndex);
        model.setLastId(-1L);
        HttpManager.getInstance().getNotifications(model, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object baseModel) {
                // The cast expects getNotifications to deliver a NotificationModel; any other type
                // throws ClassCastException here.
                handleSuccess((NotificationModel) baseModel);
            }

            public void handleSuccess(NotificationModel model) {
                // Base success handling runs before the view is updated.
                super.onNext(model);
                view.showResult(true, model.getData().getList(), "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The base class handles the error first; the list is null, which the view reads
                // only when success is true.
                view.showResult(false, null, errorMessage);
            }
        });
    }
}
