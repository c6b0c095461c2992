package com.obdavio.videer.ui.add_address.selecttables;

import android.content.Context;

import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class LabelPresenter extends BasePresenter<SelectTablesContract.View2> implements SelectTablesContract.Presenter {

    @Override
    public void loadLabels(Context context) {

        HttpManager.getInstance().getLabels(new ErrorSubscriber(context){
            @Override
            public void onNext(Object o) {
                // The response is cast to LabelModel.
                LabelModel labelModel = (LabelModel) o;
                handleLabels(labelModel);
            }

            public void handleLabels(LabelModel t){
                // The base onNext runs before the view gets data, with an empty message on
                // success.
                super.onNext(t);
                view.onDataLoaded(true, t.getData(), "");
            }

            @Override
            public void onError(Throwable e) {
                // errorMessage is read only after the base onError runs. Failure passes null data.
                super.onError(e);
                view.onDataLoaded(false, null, errorMessage);
            }
        });

    }
}
