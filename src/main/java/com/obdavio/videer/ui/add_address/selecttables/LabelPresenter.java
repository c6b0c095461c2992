/*
 * Fetches the label catalogue over HTTP and reports to the attached view through onDataLoaded: on
 * success with the response's data and an empty message, on failure with null data and the
 * subscriber's error message.
 */
package com.obdavio.videer.ui.add_address.selecttables;

import android.content.Context;

import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class LabelPresenter extends BasePresenter<SelectTablesContract.SelectTablesView> implements SelectTablesContract.Presenter {

    @Override
    public void loadLabels(Context context) {

        HttpManager.getInstance().getLabels(new ErrorSubscriber(context){
            @Override
            public void onNext(Object o) {
                handleLabels((LabelModel) o);
            }

            public void handleLabels(LabelModel labelModel){
                // The base subscriber sees the response before the view is told about it.
                super.onNext(labelModel);
                view.onDataLoaded(true, labelModel.getData(), "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // errorMessage is read after super.onError, so it holds whatever the base
                // subscriber set while handling the throwable.
                view.onDataLoaded(false, null, errorMessage);
            }
        });

    }
}
