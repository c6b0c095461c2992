/*
 * Submits a video report, uploading any picked images first. submitReport stores the request in
 * fields. With no images it calls sendReport at once; otherwise uploadImages asks the server for
 * upload tokens and starts one uploader per image. Each successful upload appends its key to
 * uploadedUrls, and the upload that brings the count up to the number of images triggers
 * sendReport with all the keys. Outcomes reach the view through onSubmitSuccess or showFailure.
 */
package com.obdavio.videer.ui.report.reportdetail;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.GetQiNiuRequestModel;
import com.obdavio.videer.model.GetQiNiuToken;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailPresenterImpl extends BasePresenter<ReportDetailContract.ReportDetailView> implements ReportDetailContract.ReportDetailPresenter {

  private Context context;
  private long videoId;
  private long reasonId;
  private String reason;
  /**
   * Recreated on each submit, so keys from an earlier attempt are not sent again. Keys are added
   * in the order uploads finish.
   */
  private List<String> uploadedUrls; // 已经上传的图片集合地址
  private List<LocalMedia> media = new ArrayList<>();

  @Override public void submitReport(Context context, long videoId, long reasonId, List<LocalMedia> imgList, String content) {
    this.videoId = videoId;
    this.context = context;
    this.reasonId = reasonId;
    this.reason = content;
    // Kept by reference. It may be null, which is handled the same way as an empty list.
    this.media = imgList;
    uploadedUrls = new ArrayList<>();
    if (media == null || media.size() == 0) {
      sendReport(uploadedUrls);
    } else {
      uploadImages();
    }
  }

  public void uploadImages() {
    // One entry per image, so the list length equals the image count; for example, two images give
    // [3, 3].
    List<Integer> list = new ArrayList<>();
    for (int i = 0; i < media.size(); i++) {
      list.add(3);
    }
    GetQiNiuRequestModel model = new GetQiNiuRequestModel();
    model.setList(list);
    HttpManager.getInstance().getQiNiuToken(model, new ErrorSubscriber(context) {
      @Override public void onNext(Object o) {
        handleToken((GetQiNiuToken) o);
      }

      public void handleToken(GetQiNiuToken token) {
        super.onNext(token);
        // An empty token list ends the attempt with a failure message. Otherwise token i is used
        // for image i.
        if (token.getData().getList().size() > 0) {
          for (int i = 0; i < media.size(); i++) {
            // context 为订阅者自身持有的上下文
            PLShortVideoUploader uploader = createUploader(context);
            uploader.startUpload(media.get(i).getPath(), token.getData().getList().get(i).getName(), token.getData().getList().get(i).getToken());
          }
        } else view.showFailure("数据异常！");
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        view.showFailure(errorMessage);
      }
    });
  }

  public PLShortVideoUploader createUploader(Context context) {
    // Each image gets its own uploader and listener, and all of them share uploadedUrls and media.
    PLShortVideoUploader uploader = new PLShortVideoUploader(context, new PLUploadSetting());
    uploader.setUploadResultListener(new PLUploadResultListener() {
      @Override public void onUploadVideoSuccess(JSONObject jsonObject) {
        LogUtils.i("请求结果", "上传成功" + jsonObject.toString());
        try {
          String key = jsonObject.getString("key");
          // The hash value is read only so that it is required. If either key or hash is missing,
          // the JSONException is printed and that image is not counted.
          jsonObject.getString("hash");
          uploadedUrls.add(key);
          // Example: with three images, the third success makes the size 3 and sends the report. A
          // failed upload adds nothing, so the count stays short and no report is sent for that
          // attempt.
          if (uploadedUrls.size() == media.size()) sendReport(uploadedUrls);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void onUploadVideoFailed(int code, String msg) {
        // Passes the uploader's error code and message to the view, which dismisses the loading
        // dialog.
        view.showFailure("上传失败失败吗=" + code + "失败信息=" + msg);
      }
    });
    return uploader;
  }

  /**
   * 发布举报
   *
   * @param list 图片集合
   */
  public void sendReport(List<String> list) {
    // videoId, reasonId and reason come from the latest submitReport call. The list is empty when
    // no images were picked.
    RequestModel.VideoReport model = new RequestModel.VideoReport();
    model.setId(videoId);
    model.setVideoAccusationTypeId(reasonId);
    model.setImageUrls(list);
    model.setReason(reason);
    HttpManager.getInstance().reportVideo(model, new ErrorSubscriber(context) {
      @Override public void onNext(Object o) {
        handleResult((BaseModel) o);
      }

      public void handleResult(BaseModel baseModel) {
        super.onNext(baseModel);
        view.onSubmitSuccess();
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        view.showFailure(errorMessage);
      }
    });
  }
}
