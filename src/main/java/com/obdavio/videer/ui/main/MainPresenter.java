/*
 * Makes the two startup server requests for the main screen and turns their replies into calls on
 * the attached view. App parameters are written to shared preferences and may start location
 * tracking or refresh the search hint. The version reply is always handed to the view, which
 * decides from its update policy whether to prompt.
 */
package com.obdavio.videer.ui.main;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.model.AppParamsModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VersionModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.widget.QueryParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BasePresenter<MainContract.MainContractView> implements MainContract.MainContractPresenter {

    @Override
    public void loadAppParams(Context context) {
        HttpManager.getInstance().getAppParams(new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleAppParams((AppParamsModel) o);
            }

            // A null list is skipped and entries with other names are ignored; each entry named
            // locationCollectRate stores its value and asks the view to start location tracking.
            public void handleAppParams(AppParamsModel model) {
                super.onNext(model);
                List<AppParamsModel.DataBean.ListBean> list = model.getData().getList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals("locationCollectRate")) {
                            SPUtils.getInstance().put("locationCollectRate", list.get(i).getValue());
                            view.startLocationService();
                        } else if (list.get(i).getName().equals("minVideoViewDuration")) {
                            SPUtils.getInstance().put("minVideoViewDuration", list.get(i).getValue());
                        } else if (list.get(i).getName().equals("searchPlaceholder")) {
                            SPUtils.getInstance().put("searchPlaceholder", list.get(i).getValue());
                            // Posted after the value is stored, so a listener reading
                            // searchPlaceholder then gets the new text.
                            EventBus.getDefault().post(new QueryParams("searchHintRefresh"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure, location tracking still starts if an earlier successful load left a
                // stored rate.
                if (!SPUtils.getInstance().getString("locationCollectRate", "").equals("")) {
                    view.startLocationService();
                }
            }
        });
    }

    @Override
    public void checkVersion(Context context, String version) {
        RequestModel.VersionModel model = new RequestModel.VersionModel();
        // The request carries app type 0 and the version name passed in.
        model.setAppType(0);
        model.setVersion(version);
        HttpManager.getInstance().checkVersion(model, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object o) {
                handleVersion((VersionModel) o);
            }

            public void handleVersion(VersionModel model) {
                super.onNext(model);
                view.showUpdateDialog(true, model.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed check passes false and no data, which the view treats as nothing to
                // show.
                view.showUpdateDialog(false, null);
            }
        });
    }
}
