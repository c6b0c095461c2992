/*
 * Contract for the domestic city tab: the presenter loads city data and sends a city change, and
 * the view receives hot cities and then the full list to group by initial.
 */
package com.obdavio.videer.ui.selectlocation.china;

import android.content.Context;
import android.view.View;

import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

import java.util.List;

public class ChinaContract {

    interface ChinaView extends MvpView {
        void initViews(View view);

        /**
         * On success, chinaBean carries both the hot-city list and the full city list.
         */
        void showHotCities(boolean success, CityModel.DataBean.ChinaBean chinaBean, String errorMsg);

        void showCityList(List<CityModel.DataBean.ChinaBean.ListBean> cities);
    }

    interface ChinaPresenter extends Presenter<ChinaView> {
        void loadCityData(Context context);

        /**
         * code selects the city the user changes to.
         */
        void selectCity(Context context, String code);

    }

}
