/*
 * Holds the two interfaces linking the label screen to its presenter: the view receives load
 * results and syncs item state, and the presenter starts the label load with a Context.
 */
package com.obdavio.videer.ui.add_address.selecttables;

import android.content.Context;

import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.mvp.MvpView;

public class SelectTablesContract {

    interface SelectTablesView extends MvpView {
        void initViews();

        /**
         * 标签数据加载完成后的回调
         */
        void onDataLoaded(boolean isSuccess, LabelModel.DataBean labels, String errorMessage);

        void loadRecentlyData();

        /**
         * 被点击的item状态改变时，更新数据状态
         */
        void updateItemState(LabelModel.DataBean.LabelListBean selectedLabel, int adapterType);

    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<SelectTablesContract.SelectTablesView> {
        /**
         * 获取标签数据
         */
        void loadLabels(Context context);

    }


}
