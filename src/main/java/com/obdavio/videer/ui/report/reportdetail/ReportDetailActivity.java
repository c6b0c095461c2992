/*
 * Collects the details of one report: the reason passed in, up to four picked images and free
 * text, then submits them through the presenter. initView reads the video id, reason id and reason
 * bean from the intent and sets up a four-column image grid. Picked images come back in
 * onActivityResult and replace both selectedMedia and the grid models. The title bar's right
 * button calls submitReport with the current selection and text. onSubmitSuccess posts
 * selectReasonFinish so ReportActivity closes as well, then finishes this screen.
 */
package com.obdavio.videer.ui.report.reportdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.config.Navigator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.adapter.SelectImgAdapter;
import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.QueryParams;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wxc.library.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 举报理由的详情页面
 */
public class ReportDetailActivity extends MVPBaseActivity<ReportDetailContract.ReportDetailView, ReportDetailPresenterImpl> implements ReportDetailContract.ReportDetailView {

  @BindView(R.id.reportDetail_recyclerView)
  RecyclerView mRecyclerView;// 显示图片的列表
  @BindView(R.id.reportDetail_title)
  TextView reportTitleView;// 举报理由
  @BindView(R.id.reportDetail_titleBar)
  TitleBar mTitleBar;
  @BindView(R.id.reportDetail_contentNum)
  TextView contentNumView;//输入字数
  @BindView(R.id.reportDetail_content)
  EditText contentView;

  private long videoId; // 视频id

  private long reasonId; // 举报理由id

  /**
   * Grid models, rebuilt after every pick with one SelectImgModel per picked file, each with isImg
   * true.
   */
  private List<SelectImgModel> imgModels = new ArrayList<>();// 选中的图片集合数据

  /**
   * The picked files themselves. They are passed back to the picker so they start preselected, and
   * they are sent to the presenter on submit.
   */
  private List<LocalMedia> selectedMedia = new ArrayList<>();// 图片或视频集合数据

  private ImmersionBar immersionBar;

  private SelectImgAdapter imgAdapter;// 图片适配器


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report_detail);
    ButterKnife.bind(this);

    initView();

    imgAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Only an entry whose isImg is false opens the picker. Tapping an entry built from a picked
      // image does nothing here.
      if (!((SelectImgModel) imgAdapter.getData().get(position)).isImg()) {
        PictureSelector.create(ReportDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .maxSelectNum(4) // 最大图片选择数量
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .sizeMultiplier(0.5f)// glide 加载图片大小
                .enableCrop(false)// 不裁剪
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .synOrAsy(true)//同步true或异步false 压缩
                .selectionMedia(selectedMedia)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
      }
    });

    mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
      @Override public void onRightViewClick() {
        if (videoId == -1 || reasonId == -1) {
          ToastUtils.showShort("数据出错！");
          finish();
        } else {
          // The dialog is dismissed in onSubmitSuccess or in showFailure, whichever the presenter
          // calls.
          loadingDialog.show();// 显示加载动画
          // selectedMedia may be empty. In that case the presenter skips uploading and sends the
          // report straight away.
          presenter.submitReport(getApplicationContext(), videoId, reasonId, selectedMedia, contentView.getText().toString());
        }
      }
    });

    contentView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length against 200; for example, typing hello shows 5/200.
        contentNumView.setText((s.toString().length()) + "/200");
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker returns another result code, so the current selection and grid stay
    // unchanged.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case PictureConfig.CHOOSE_REQUEST:
          // Clearing first makes the grid show exactly the returned selection. Because the picker
          // was seeded with the old selection, deselected images drop out.
          imgModels.clear();// 清空原来的图片
          selectedMedia = PictureSelector.obtainMultipleResult(data); // 获取新的选择数据
          for (int i = 0; i < selectedMedia.size(); i++) {
            SelectImgModel model = new SelectImgModel();
            model.setImg(true); // 是否是图片
            model.setImgPath(selectedMedia.get(i).getPath()); // 获取图片地址
            imgModels.add(model);
          }
          imgAdapter.replaceData(imgModels);
          break;
      }
    }
  }

  @Override public void initView() {
    immersionBar = ImmersionBar.with(this);
    immersionBar.statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
    videoId = getIntent().getLongExtra(Navigator.videoIdExtra, 0); // 获取上个页面传递过来视频id
    reasonId = getIntent().getLongExtra(Navigator.reportIdExtra, 0); // 获取上个页面传递过来的举报理由id
    // This is the bean ReportActivity stored under reportTitle. getName is called on it directly,
    // so the screen expects that extra to be present.
    ReportModel.DataBean.ListBean reason = (ReportModel.DataBean.ListBean) getIntent().getSerializableExtra("reportTitle");
    reportTitleView.setText(reason.getName());

    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    // The adapter gets the same imgModels list that onActivityResult later clears and refills.
    imgAdapter = new SelectImgAdapter(imgModels, 4);
    mRecyclerView.setAdapter(imgAdapter);
    imgAdapter.replaceData(imgModels);
  }

  @Override public void onSubmitSuccess() { // 提交成功
    loadingDialog.dismiss();
    ToastUtils.showShort("举报成功！");
    // Posted before finish while ReportActivity is still registered, so its main-thread subscriber
    // receives the event and closes too.
    EventBus.getDefault().post(new QueryParams("selectReasonFinish")); // 发布消息(同时关闭选择举报理由页面)
    finish();
  }

  @Override public void showFailure(String message) {// 提交失败
    loadingDialog.dismiss();
    // The message comes from the presenter: a server error message, an upload code and text, or
    // the token-list failure text.
    ToastUtils.showShort(message);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (immersionBar != null) {
      immersionBar.destroy();
    }
  }
}
