/*
 * Declares the two sides of the city search screen: the view shows search results or an error, and
 * the presenter runs searches and sends the chosen city code.
 */
package com.obdavio.videer.ui.selectlocation;

import android.content.Context;

import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

import java.util.List;

public class SelectLocationContract {

    interface SelectLocationView extends MvpView {
        void initViews();

        /**
         * The presenter shown sends false with a null list and a message, or true with the matches
         * and an empty message.
         */
        void showSearchResult(boolean success, List<CityModel.DataBean.ChinaBean.ListBean> list, String errorMsg);

    }

    interface SelectLocationPresenter extends Presenter<SelectLocationView> {
        void searchCities(Context context, String key);

        void selectCity(Context context, String code);

    }

}
