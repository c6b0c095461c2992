/*
 * Submits user feedback, first uploading any attached images to Qiniu and sending their keys with
 * the text. submitFeedback stores the inputs in fields and resets imgUrls. With no images it sends
 * at once with an empty list; otherwise uploadImages gets one token per image and starts an
 * uploader for each. Each upload success adds a key to imgUrls, and the success that makes it
 * match the image count calls sendFeedback. Every outcome reaches the view through showResult.
 */
package com.obdavio.videer.ui.feedback;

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

public class FeedBackPresenter extends BasePresenter<FeedBackContract.FeedBackView> implements FeedBackContract.Presenter {
    private String message;
    private String contactInfo;
    private Context context;
    /**
     * Images of the current submission; uploadImages and the upload listeners read this field
     * rather than a parameter.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> imgUrls;

    @Override
    public void submitFeedback(Context context, String message, List<LocalMedia> selectedMedia, String contact) {
        this.context = context;
        this.message = message;
        this.contactInfo = contact;
        this.selectedMedia = selectedMedia;
        // A fresh list for each submission, so the completion count starts at zero.
        imgUrls = new ArrayList<>();
        // A null or empty image list skips the upload step entirely.
        if (this.selectedMedia == null || this.selectedMedia.size() == 0) {
            sendFeedback(imgUrls);
        } else {
            uploadImages();
        }
    }

    public void uploadImages() {
        // one upload token per image
        List<Integer> type = new ArrayList<>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            type.add(3);
        }
        GetQiNiuRequestModel getQiNiuRequestModel = new GetQiNiuRequestModel();
        getQiNiuRequestModel.setList(type);
        HttpManager.getInstance().getQiNiuToken(getQiNiuRequestModel, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object response) {
                handleToken((GetQiNiuToken) response);
            }

            public void handleToken(GetQiNiuToken response) {
                super.onNext(response);
                if (response.getData().getList().size() > 0) {
                    // Entry i of the token list supplies the name and token for image i.
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        PLShortVideoUploader uploadManager = createUploadManager(context);
                        uploadManager.startUpload(selectedMedia.get(i).getPath(), response.getData().getList().get(i).getName(), response.getData().getList().get(i).getToken());
                    }
                } else {
                    view.showResult(false, "数据异常！");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showResult(false, errorMessage);
            }
        });
    }

    public PLShortVideoUploader createUploadManager(Context context) {
        PLUploadSetting setting = new PLUploadSetting();
        PLShortVideoUploader uploadManager = new PLShortVideoUploader(context, setting);
        uploadManager.setUploadResultListener(new PLUploadResultListener() {
            @Override
            public void onUploadVideoSuccess(JSONObject jsonObject) {
                LogUtils.i("请求结果", "上传成功" + jsonObject.toString());
                try {
                    String url = jsonObject.getString("key");
                    // getString throws when the response has no hash, so such a response is not
                    // counted.
                    jsonObject.getString("hash");
                    imgUrls.add(url);
                    // send once every image has been uploaded
                    if (imgUrls.size() == selectedMedia.size()) {
                        sendFeedback(imgUrls);
                    }
                } catch (JSONException e) {
                    // The key is not added, so the count never matches and sendFeedback is not
                    // called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadVideoFailed(int code, String msg) {
                // Each failing image reports separately, so the view may get several failures for
                // one submission.
                view.showResult(false, "上传失败失败吗=" + code + "失败信息=" + msg);
            }
        });
        return uploadManager;
    }

    public void sendFeedback(List<String> imgUrls) {
        RequestModel.FeedBackModel feedBackModel = new RequestModel.FeedBackModel();
        feedBackModel.setMessage(this.message);
        feedBackModel.setContactInfo(this.contactInfo);
        // Keys are in upload completion order, not selection order.
        feedBackModel.setImgUrl(imgUrls);
        HttpManager.getInstance().submitFeedback(feedBackModel, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object response) {
                handleResponse((BaseModel) response);
            }

            public void handleResponse(BaseModel response) {
                super.onNext(response);
                // An empty info string on success; the activity shows its own success message and
                // finishes.
                view.showResult(true, "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showResult(false, errorMessage);
            }
        });
    }
}
