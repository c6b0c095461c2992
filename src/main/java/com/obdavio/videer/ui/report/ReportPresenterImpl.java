/*
 * Fetches report reasons over HTTP and routes the outcome to the view. A non-empty list goes to
 * showReportList, an empty list to showError("0"), and a failed request to showError("1").
 */
package com.obdavio.videer.ui.report;

import android.content.Context;

import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

/**
 * 举报界面
 */

public class ReportPresenterImpl extends BasePresenter<ReportContract.ReportView>
    implements ReportContract.ReportPresenter {

  @Override public void loadReports(Context context) {
    HttpManager.getInstance().getReportInfo(new ErrorSubscriber(context) {
      @Override public void onNext(Object o) {
        handleReport((ReportModel) o);
      }

      public void handleReport(ReportModel reportModel) {
        // super.onNext runs before the list is checked, so ErrorSubscriber's own handling still
        // happens for every response.
        super.onNext(reportModel);
        if (reportModel.getData().getList().size() == 0)//如果数据数量 等0
          view.showError("0");
        else view.showReportList(reportModel.getData()); // 传递举报集合的数据对象给view层
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        view.showError("1");
      }
    });
  }
}
