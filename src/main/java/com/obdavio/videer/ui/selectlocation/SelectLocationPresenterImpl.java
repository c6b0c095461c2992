package com.obdavio.videer.ui.selectlocation;

import android.app.Activity;
import android.content.Context;

import app.util.PreferenceHelper;

import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the city list cached by ChinaFragment and sends the city change for a chosen city code.
 */
public class SelectLocationPresenterImpl extends BasePresenter<SelectLocationContract.SelectLocationView>
        implements SelectLocationContract.SelectLocationPresenter {

    @Override
    public void searchCities(Context context, String keyword) {
        // Each search fills a list of its own, so searches that overlap while the user types do
        // not mix their results.
        final List<CityModel.DataBean.ChinaBean.ListBean> cities = new ArrayList<>();
        // Reads the list ChinaFragment stores under "city_list". It is null until that fragment
        // has loaded city data.
        final List<CityModel.DataBean.ChinaBean.ListBean> cityList = (List<CityModel.DataBean.ChinaBean.ListBean>)
                PreferenceHelper.getInstance(context).get("city_list");
        if (cityList == null) {
            view.showSearchResult(false, null, "数据异常");
        } else {
            // Filter the cached city list off the main thread, then deliver the result on the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cityList.size(); i++) {
                        // Case-sensitive substring match on the name. For example, "州" matches
                        // every name containing that character.
                        if (cityList.get(i).getName().contains(keyword)) {
                            cities.add(cityList.get(i));
                        }
                    }
                    // context must be an Activity, because the result is delivered through its UI
                    // thread.
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.showSearchResult(true, cities, "");
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void selectCity(Context context, String code) {
        RequestModel.CityCodeModel cityCodeModel = new RequestModel.CityCodeModel();
        cityCodeModel.setCityCode(code);
        // The response goes only to ErrorSubscriber's default handling, and nothing is reported
        // back to the view.
        HttpManager.getInstance().changeCity(cityCodeModel, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleResult((BaseModel) o);
            }

            public void handleResult(BaseModel baseModel) {
                super.onNext(baseModel);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
