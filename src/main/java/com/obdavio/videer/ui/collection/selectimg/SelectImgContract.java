/*
 * The activity calls loadImages and uploadEvidence. uploadImages and saveEvidence are further
 * presenter steps, and the view hears back through showImages for the grid and through
 * uploadFailed or uploadSuccess for the upload.
 */
package com.obdavio.videer.ui.collection.selectimg;

import android.content.Context;

import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

import java.util.List;

/**
 * MVP contract of the evidence upload: pick images for a video, upload them and save them.
 */
public class SelectImgContract {
    interface SelectImgView extends MvpView {
        /**
         * The first item is the "add" entry (isImg false), the device's images follow.
         */
        void showImages(List<SelectImgModel> images);

        void uploadFailed(String message);

        void uploadSuccess();
    }

    interface SelectImgPresenter extends Presenter<SelectImgView> {
        /**
         * context must be a FragmentActivity.
         */
        void loadImages(Context context);

        /**
         * paths are local file paths of the chosen images. The activity passes its own copy of its
         * selection.
         */
        void uploadEvidence(Context context, long videoId, List<String> paths);

        void uploadImages();

        void saveEvidence(List<RequestModel.UploadEvidenceModel.ListBean> list);
    }
}
