/*
 * Loads and saves the user's profile over HTTP and reports results to the attached view.
 * saveProfile stores the context and data in fields, then either saves directly or first requests
 * an upload token. In the upload path it uploads the picked image with the Qiniu short-video
 * uploader and then saves with the returned key as the avatar URL. uploadHeadImage, createUploader
 * and updateUserInfo read those fields, so saveProfile must run before them. Each reported failure
 * reaches the view through showError.
 */
package com.obdavio.videer.ui.personal.info;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.GetQiNiuRequestModel;
import com.obdavio.videer.model.GetQiNiuToken;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonInfoPresenterImpl extends BasePresenter<EditPersonInfoContract.EditPersonInfoView> implements EditPersonInfoContract.EditPersonInfoPresenter
{

    /**
     * The profile being saved, kept across the token request, the upload and the final update. The
     * upload listener replaces its head image URL with the upload key.
     */
    private UserModel.DataBean userData;
    /**
     * Set only by saveProfile; the later steps build their subscribers and the uploader with it.
     */
    private Context context;

    @Override
    public void saveProfile(Context context, UserModel.DataBean data)
    {
        // Both fields are stored before branching because the asynchronous callbacks read them
        // later.
        this.context=context;
        this.userData = data;
        // 选了新头像时先上传头像，否则直接保存资料
        if (data.getHeadImageUrl() != null && !data.getHeadImageUrl().equals(""))
            uploadHeadImage(data.getHeadImageUrl());
        else
            updateUserInfo(data);
    }

    @Override
    public void loadUserInfo(Context context)
    {
        HttpManager.getInstance().getUserInfo(new ErrorSubscriber<UserModel>(context)
        {
            @Override
            public void onNext(UserModel model)
            {
                super.onNext(model);
                view.showUserInfo(model);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.showError(errorMessage);
            }
        });
    }




    @Override
    public void uploadHeadImage(String headImagePath)
    {

        // Requests tokens for a list holding the single value 2; the reply is used only if it
        // carries exactly one token.
        List<Integer> list = new ArrayList<>();
        list.add(2);
        GetQiNiuRequestModel info = new GetQiNiuRequestModel();
        info.setList(list);
        HttpManager.getInstance().getQiNiuToken(info, new ErrorSubscriber<GetQiNiuToken>(context)
        {
            @Override
            public void onNext(GetQiNiuToken token)
            {
                super.onNext(token);
                // Zero or several tokens end with the data error message and no upload.
                if (token.getData().getList().size() == 1)
                {
                    // Each upload uses a new uploader from createUploader, bound to the current
                    // userData.
                    createUploader().startUpload(headImagePath, token.getData().getList().get(0).getToken());
                }
                else
                    view.showError("数据异常！");
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public PLShortVideoUploader createUploader()
    {
        // The uploader runs with default upload settings.
        PLUploadSetting setting = new PLUploadSetting();
        PLShortVideoUploader mUploader = new PLShortVideoUploader(context, setting);
        mUploader.setUploadResultListener(new PLUploadResultListener()
        {
            @Override
            public void onUploadVideoSuccess(JSONObject response)
            {
                LogUtils.i("请求结果", "上传成功" + response.toString());
                try
                {
                    // "key" becomes the new avatar URL. "hash" is only read, but if either field
                    // is missing getString throws and updateUserInfo is skipped.
                    String key = response.getString("key");
                    response.getString("hash");
                    userData.setHeadImageUrl(key);
                    updateUserInfo(userData);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadVideoFailed(int code, String error)
            {
                // The error text includes the uploader's code and message.
                view.showError("上传失败失败吗=" + code + "失败信息=" + error);
            }
        });
        return mUploader;
    }

    /**
     * Copies the profile fields into the edit request. On success the view's onSaveSuccess closes
     * the screen; on failure showError shows the subscriber's message.
     */
    @Override
    public void updateUserInfo(UserModel.DataBean user)
    {
        RequestModel.EditUserInfo info = new RequestModel.EditUserInfo();
        info.setAge(user.getAge());
        info.setHeadImageUrl(user.getHeadImageUrl());
        info.setNickName(user.getNickName());
        info.setSign(user.getSign());
        info.setSex(user.getSex());
        info.setBirthday(user.getBirthday());
        HttpManager.getInstance().editUserInfo(info, new ErrorSubscriber<BaseModel>(context)
        {
            @Override
            public void onNext(BaseModel model)
            {
                super.onNext(model);
                view.onSaveSuccess();
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.showError(errorMessage);
            }
        });
    }
}
