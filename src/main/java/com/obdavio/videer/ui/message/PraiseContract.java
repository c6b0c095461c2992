/*
 * Declares the view and presenter interfaces for the praise page: the presenter loads a page by
 * index, and the view receives that page's items or an error message.
 */
package com.obdavio.videer.ui.message;

import android.content.Context;
import android.view.View;

import com.obdavio.videer.model.PraiseModel;
import com.obdavio.videer.mvp.MvpView;

import java.util.List;

public class PraiseContract {
    interface PraiseView extends MvpView {
        void initRecyclerView(View view);

        /**
         * PraisePresenter passes a null list on failure, so list is read only when success is
         * true.
         */
        void showResult(boolean success, List<PraiseModel.DataBean.ListBean> list, String errorMessage);
    }

    interface Presenter extends com.obdavio.videer.mvp.Presenter<PraiseView> {
        void loadPage(Context context, int pageIndex);
    }
}
