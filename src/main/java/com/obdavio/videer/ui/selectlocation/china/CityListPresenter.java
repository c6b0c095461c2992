/*
 * Fetches the city list over HTTP and passes the China hot-city list to the bound view, and sends
 * a chosen city code to the server. Both requests go through HttpManager with an ErrorSubscriber
 * built from the caller's context, and both callbacks use the view field inherited from
 * BasePresenter.
 */
package com.obdavio.videer.ui.selectlocation.china;

import android.content.Context;

import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

public class CityListPresenter extends BasePresenter<ChinaContract.ChinaView> implements ChinaContract.ChinaPresenter {

    @Override
    public void loadCityData(Context context) {
        HttpManager.getInstance().getCities(new ErrorSubscriber(context) {

            @Override
            public void onNext(Object model) {
                // The subscriber delivers a plain Object, so a payload of any other type fails
                // here with a ClassCastException.
                CityModel cityModel = (CityModel) model;
                super.onNext(cityModel);
                // On success the view gets true, the China list and an empty message.
                view.showHotCities(true, cityModel.getData().getChina(), "");
            }

            @Override
            public void onError(Throwable e) {
                // The parent handler runs first, so errorMessage is read after any value it sets.
                super.onError(e);
                // On failure the view gets false, a null list and the subscriber's error message.
                view.showHotCities(false, null, errorMessage);
            }
        });
    }

    @Override
    public void selectCity(Context context, String cityCode) {
        RequestModel.CityCodeModel cityCodeModel = new RequestModel.CityCodeModel();
        cityCodeModel.setCityCode(cityCode);
        // The change result is not passed to the view. Only the parent subscriber's handling runs.
        HttpManager.getInstance().changeCity(cityCodeModel, new ErrorSubscriber(context) {

            @Override
            public void onNext(Object model) {
                super.onNext(model);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
