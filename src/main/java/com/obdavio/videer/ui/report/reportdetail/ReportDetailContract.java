package com.obdavio.videer.ui.report.reportdetail;

import android.content.Context;

import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 提交举报详情
 */
public class ReportDetailContract {
  interface ReportDetailView extends MvpView {
    void initView();

    void onSubmitSuccess();

    void showFailure(String message);
  }

  interface ReportDetailPresenter extends Presenter<ReportDetailContract.ReportDetailView> {
    /**
     * reasonId is the report reason id. imgList may be empty or null,
     * and then nothing is uploaded.
     */
    void submitReport(Context context, long videoId, long reasonId, List<LocalMedia> imgList, String content);
  }
}
