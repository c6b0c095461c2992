/*
 * Loads the device's images for a picker grid, then uploads a chosen set of files to Qiniu storage
 * and records them against a video as evidence. uploadEvidence stores the context, paths and video
 * id in fields. uploadImages then asks the server for one upload token per path and starts one
 * uploader per file. Each upload success adds a key/hash entry to uploadedList, and once its size
 * equals the number of paths, saveEvidence posts the list with the stored video id. Token, upload
 * and save failures reach the view through uploadFailed, and uploadImages relies on the fields
 * that uploadEvidence sets.
 */
package com.obdavio.videer.ui.collection.selectimg;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.GetQiNiuRequestModel;
import com.obdavio.videer.model.GetQiNiuToken;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectImgPresenter extends BasePresenter<SelectImgContract.SelectImgView> implements SelectImgContract.SelectImgPresenter {

    /**
     * Images shown in the grid; the first folder's images replace this list only when they number
     * at least as many as it already holds.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private Context context;
    private List<RequestModel.UploadEvidenceModel.ListBean> uploadedList = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private long videoId;

    @Override
    public void loadImages(Context context) {
        // The cast requires the passed context to be a FragmentActivity, otherwise a
        // ClassCastException is thrown here.
        LocalMediaLoader imageLoader = new LocalMediaLoader((FragmentActivity) context, 1, false, 0, 0);
        imageLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // With no folders, selectedMedia keeps its previous contents and the grid is still
                // rebuilt from it below.
                if (folders.size() > 0) {
                    // Only the first folder is used, and it is marked as checked.
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    // Example: with 0 current items and a folder of 12 images, the list becomes
                    // those 12; with 5 current items and a folder of 3, the 5 are kept.
                    if (localImg.size() >= selectedMedia.size()) {
                        selectedMedia = localImg;
                    }
                }
                // The grid list is the add entry at index 0 followed by one image item per media,
                // so 3 images give 4 items.
                List<SelectImgModel> selectImgModels = new ArrayList<>();
                // leading empty item is the "add" entry
                selectImgModels.add(new SelectImgModel());
                for (int i = 0; i < selectedMedia.size(); i++) {
                    SelectImgModel model = new SelectImgModel();
                    model.setImgPath(selectedMedia.get(i).getPath());
                    model.setImg(true);
                    selectImgModels.add(model);
                }
                view.showImages(selectImgModels);
            }
        });
    }

    @Override
    public void uploadEvidence(Context context, long videoId, List<String> paths) {
        this.context = context;
        // The stored paths drive both the token request size and the completion count in the
        // upload listener.
        this.paths = paths;
        this.videoId = videoId;
        // Each upload counts its own files only, so an earlier attempt's entries are dropped.
        uploadedList = new ArrayList<>();
        uploadImages();
    }

    @Override
    public void uploadImages() {
        // one upload token per file
        List<Integer> type = new ArrayList<>();
        // One entry per path, so 3 paths give the list [3, 3, 3] and ask for three tokens.
        for (int i = 0; i < paths.size(); i++) {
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
                // Only non-emptiness is checked; entry i of the token list supplies the object
                // name and token for paths[i].
                if (response.getData().getList().size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        // Each file gets its own uploader and listener, but every listener adds to
                        // the shared uploadedList.
                        PLShortVideoUploader uploadManager = createUploadManager(context);
                        uploadManager.startUpload(paths.get(i), response.getData().getList().get(i).getName(), response.getData().getList().get(i).getToken());
                    }
                } else {
                    view.uploadFailed("数据异常！");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The message is read after the ErrorSubscriber handler has run.
                view.uploadFailed(errorMessage);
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
                    // The returned key is stored as the entry's url, with the hash beside it.
                    String url = jsonObject.getString("key");
                    String hash = jsonObject.getString("hash");
                    RequestModel.UploadEvidenceModel.ListBean listBean = new RequestModel.UploadEvidenceModel.ListBean();
                    listBean.setUrl(url);
                    listBean.setHash(hash);
                    uploadedList.add(listBean);
                    // save once every file has been uploaded
                    if (uploadedList.size() == paths.size()) {
                        saveEvidence(uploadedList);
                    }
                } catch (JSONException e) {
                    // On a parse failure no entry is added, so the count never reaches
                    // paths.size() and saveEvidence is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadVideoFailed(int code, String msg) {
                // A failure is reported per file; the other uploads continue, but the save can no
                // longer be reached.
                view.uploadFailed("上传失败失败吗=" + code + "失败信息=" + msg);
            }
        });
        return uploadManager;
    }

    @Override
    public void saveEvidence(List<RequestModel.UploadEvidenceModel.ListBean> voucherList) {
        RequestModel.UploadEvidenceModel uploadEvidenceModel = new RequestModel.UploadEvidenceModel();
        uploadEvidenceModel.setVoucherList(voucherList);
        // The video id is the one stored by the latest uploadEvidence call.
        uploadEvidenceModel.setVideoId(videoId);
        HttpManager.getInstance().uploadEvidence(uploadEvidenceModel, new ErrorSubscriber(context) {
            @Override
            public void onNext(Object response) {
                handleResponse((BaseModel) response);
            }

            public void handleResponse(BaseModel response) {
                super.onNext(response);
                // Success is reported only once the server call has succeeded, not when the
                // uploads finish.
                view.uploadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.uploadFailed(errorMessage);
            }
        });
    }
}
