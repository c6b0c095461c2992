/*
 * Declares both sides of the reason list: the presenter loads reasons, and the view shows the list
 * or an error code.
 */
package com.obdavio.videer.ui.report;

import android.content.Context;

import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

public class ReportContract {

  interface ReportView extends MvpView {
    void initView();

    void showReportList(ReportModel.DataBean dataBean);

    void showError(String from);
  }

  interface ReportPresenter extends Presenter<ReportView> {
    void loadReports(Context context);
  }
}
