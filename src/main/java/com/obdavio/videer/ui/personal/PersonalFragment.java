/*
 * Displays the signed-in user's profile and stats and reloads them on resume and whenever the
 * fragment is shown again, but only while the stored "is_login" flag is true. The presenter
 * answers through showUserInfo and showVideerCoin, which fill the views that ButterKnife binds in
 * onCreateView and releases in onDestroyView. The header image URL from the last successful
 * user-info result is kept so a tap on the header can open a full-size preview. Taps on four views
 * go through one handler, which opens the profile editor, a web page, the preview, or an action
 * sheet leading to three more screens.
 */
package com.obdavio.videer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.model.VideerCoinModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.feedback.FeedBackActivity;
import com.obdavio.videer.ui.personal.evidence.EvidenceActivity;
import com.obdavio.videer.ui.personal.info.EditPersonInfoActivity;
import com.obdavio.videer.ui.setting.SettingActivity;
import com.obdavio.videer.ui.video.ImgPreviewActivity;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.obdavio.videer.widget.MLImageView;
import com.obdavio.videer.widget.VideerLevel;
import com.luck.picture.lib.tools.DoubleUtils;

import app.config.Navigator;
import app.image.ImageLoaderManager;

/**
 * Shows the logged-in user's profile and coin stats. PersonalPresenter pushes the data in through
 * the PersonalView callbacks.
 */
public class PersonalFragment extends BaseMvpFragment<PersonalContract.PersonalView, PersonalPresenter> implements PersonalContract.PersonalView {
    @BindView(R.id.personal_bg)
    ImageView bgImg;
    @BindView(R.id.personal_header)
    MLImageView headerImg;
    @BindView(R.id.personal_name)
    TextView nameView;
    @BindView(R.id.personal_videerId)
    TextView videerId;
    @BindView(R.id.personal_levelProgress)
    VideerLevel levelProgressBar;
    @BindView(R.id.personal_currentVideerLevel)
    TextView videerLevelView;
    @BindView(R.id.personal_uploadNum)
    TextView uploadNumView;
    @BindView(R.id.personal_uploadEvidenceNum)
    TextView uploadEvidenceNumView;
    @BindView(R.id.personal_videoMoneyNum)
    TextView videoMoneyNumView;
    @BindView(R.id.personal_videerCoinNum)
    TextView videerCoinNumView;
    @BindView(R.id.personal_sign)
    TextView signView;
    /**
     * Set only by a successful showUserInfo; while it is null, a tap on the header does nothing.
     */
    private String headerUrl;
    /**
     * Kept from onCreateView so onDestroyView can release the same binding; the binding throws if
     * it is released twice.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_personal, container, false);
        // Binding must come before initViews so the annotated fields are already filled in.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    /**
     * Required by the view contract, but it has nothing to do here because the binding already
     * sets the views up.
     */
    @Override
    public void initViews(View view) {

    }

    @Override
    public void showUserInfo(boolean success, UserModel.DataBean data, String error) {
        // On failure data is null, so nothing is read and the name, id, sign and header from any
        // earlier load stay on screen.
        if (success) {
            headerUrl = data.getHeadImageUrl();
            ImageLoaderManager.getInstance().request(headerUrl).placeholder(R.mipmap.default_head_square).error(R.mipmap.default_head_square).into(headerImg);
            nameView.setText(data.getNickName());
            // Appending an empty string makes the number text, so setText shows it as text instead
            // of treating it as a string resource id.
            videerId.setText(data.getId() + "");
            // Saves the id under "videer_id" in the default SPUtils store each time user info
            // arrives.
            SPUtils.getInstance().put("videer_id", data.getId());
            signView.setText(data.getSign());
        }
    }

    @Override
    public void showVideerCoin(VideerCoinModel.DataBean data) {
        // The level is appended after "Lv.", so a level of 3 ends the label with "Lv.3".
        videerLevelView.setText("我的当前等级：Lv." + data.getLevel());
        uploadNumView.setText(data.getUploadNum() + "");
        videoMoneyNumView.setText(data.getReturnNum() + "");
        uploadEvidenceNumView.setText(data.getVoucherNum() + "");
        // The current coin count is placed inside a fixed sentence rather than shown on its own.
        videerCoinNumView.setText("我拥有" + data.getCurrentScore() + "个虾币啦~");
        // The level progress is passed to the custom level bar as a Float.
        levelProgressBar.setLevel(Float.valueOf(data.getLevelProgress()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the login flag is false, no request is made and the views keep whatever they last
        // showed.
        if (SPUtils.getInstance().getBoolean("is_login")) {
            // The application context is passed, so a request that is still running does not hold
            // the hosting activity.
            presenter.loadUserInfo(MyApp.getAppContext());
            presenter.loadVideerCoin(MyApp.getAppContext());
        }
    }

    /**
     * A fragment shown again through hide and show gets no onResume, so this repeats the same
     * guarded reload when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (SPUtils.getInstance().getBoolean("is_login")) {
                presenter.loadUserInfo(MyApp.getAppContext());
                presenter.loadVideerCoin(MyApp.getAppContext());
            }
        }
    }

    @OnClick({R.id.personal_setting, R.id.personal_edit, R.id.personal_explain, R.id.personal_header})
    public void onViewClicked(View view) {
        // Repeated taps in quick succession are ignored so that one screen does not open twice.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.personal_edit:
                startActivity(new Intent(getContext(), EditPersonInfoActivity.class));
                break;
            case R.id.personal_explain:
                Navigator.openH5(getActivity(), "http://www.baidu.com");
                break;
            case R.id.personal_header:
                // The preview opens only after a user-info load has supplied an image URL.
                if (headerUrl != null) {
                    Intent intent = new Intent(getContext(), ImgPreviewActivity.class);
                    intent.putExtra(Navigator.imgUrlExtra, headerUrl);
                    startActivity(intent);
                }
                break;
            case R.id.personal_setting:
                // The action sheet can be dismissed with back or by touching outside it, and each
                // of its three items starts one activity.
                new ActionSheetDialog(getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("我上传的凭证", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(getContext(), EvidenceActivity.class));
                    }
                })
                        .addSheetItem("建议与反馈", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(getContext(), FeedBackActivity.class));
                    }
                })
                        .addSheetItem("设置", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(getContext(), SettingActivity.class));
                    }
                })
                        .show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners set in onCreateView.
        unbinder.unbind();
    }


}
