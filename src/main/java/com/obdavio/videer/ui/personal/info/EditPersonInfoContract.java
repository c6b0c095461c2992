/*
 * Declares the view and presenter interfaces for profile editing. The presenter loads the profile
 * and saves edits, uploading a new avatar first through an uploader it creates. The view receives
 * the loaded profile, a save success or an error message.
 */
package com.obdavio.videer.ui.personal.info;

import android.content.Context;

import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;

public class EditPersonInfoContract {

    interface EditPersonInfoView extends MvpView
    {
        void initView();

        void showUserInfo(UserModel model);

        void showError(String error);

        void onSaveSuccess();
    }

    interface EditPersonInfoPresenter extends Presenter<EditPersonInfoView>
    {
        PLShortVideoUploader createUploader();

        /**
         * In the implementation this is the entry point for saving: it calls uploadHeadImage when
         * data has a non-empty head image path, and updateUserInfo otherwise.
         */
        void saveProfile(Context context, UserModel.DataBean data);

        void loadUserInfo(Context context);

        void uploadHeadImage(String headImagePath);

        void updateUserInfo(UserModel.DataBean userData);
    }
}
