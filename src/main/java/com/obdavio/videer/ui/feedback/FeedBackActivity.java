/*
 * Feedback screen where the user types a message and an optional contact, and attaches up to four
 * images picked with PictureSelector. Tapping a non-image tile opens the picker, and its result in
 * onActivityResult replaces selectedMedia and rebuilds the grid list imgModels. The send button
 * hands the text and selectedMedia to the presenter and shows a loading dialog. The presenter
 * answers through showResult, which closes the dialog and either finishes the screen or shows the
 * error. selectedMedia serves both as the picker's preselection and as the list submitted.
 */
package com.obdavio.videer.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.KeyboardHeightHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdavio.videer.R;
import com.obdavio.videer.adapter.SelectImgAdapter;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wxc.library.TitleBar;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorEditText;
import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

public class FeedBackActivity extends MVPBaseActivity<FeedBackContract.FeedBackView, FeedBackPresenter> implements FeedBackContract.FeedBackView {
    @BindView(R.id.feedback_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.feedback_contact)
    SelectorEditText contactView;
    @BindView(R.id.feedback_content)
    EditText contentView;
    @BindView(R.id.feedback_img)
    RecyclerView mRecyclerView;
    private SelectImgAdapter imgAdapter;
    private ImmersionBar statusBar;
    /**
     * Backing list of the image grid, rebuilt from selectedMedia after each pick.
     */
    private List<SelectImgModel> imgModels = new ArrayList<>();
    /**
     * Passed back into the picker so earlier choices stay ticked, and sent with the feedback.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // initView must run before the listener setup below, because it creates imgAdapter, which
        // would otherwise be null.
        initView();
        mTitleBar.getContentLayout().findViewById(R.id.titleBar_report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only tiles whose isImg flag is false open the picker; taps on image tiles do
                // nothing.
                if (!imgAdapter.getData().get(position).isImg()) {
                    // Multi-select with at most 4 images, camera allowed and no cropping; the
                    // result comes back in onActivityResult under CHOOSE_REQUEST.
                    PictureSelector.create(FeedBackActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(4)
                            .previewImage(true)
                            .isCamera(true)
                            .sizeMultiplier(0.5f)
                            .enableCrop(false)
                            .previewEggs(false)
                            .synOrAsy(true)
                            .selectionMedia(selectedMedia)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });
        mTitleBar.getContentLayout().findViewById(R.id.titleBar_report_rightText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty message text blocks sending with a toast; the contact text and images may
                // be empty.
                if (!TextUtils.isEmpty(contentView.getText())) {
                    // The dialog stays up until showResult dismisses it.
                    loadingDialog.show();
                    presenter.submitFeedback(getApplicationContext(), contentView.getText().toString(), selectedMedia, contactView.getText().toString());
                } else {
                    ToastUtils.showShort("反馈内容不能为空！");
                }
            }
        });
    }

    @Override
    public void initView() {
        ((TextView) mTitleBar.getContentLayout().findViewById(R.id.titleBar_report_title)).setText("反馈");
        ((SelectorTextView) mTitleBar.getContentLayout().findViewById(R.id.titleBar_report_rightText)).setText("发送");
        // Kept in a field so onDestroy can release it.
        statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
        KeyboardHeightHelper.attach(this);
        // Four columns, matching the four-image limit of the picker.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imgAdapter = new SelectImgAdapter(imgModels, 4);
        mRecyclerView.setAdapter(imgAdapter);
        imgAdapter.replaceData(imgModels);
    }

    @Override
    public void showResult(boolean status, String info) {
        // The dialog is dismissed for both success and failure.
        loadingDialog.dismiss();
        if (status) {
            ToastUtils.showShort("反馈成功！");
            finish();
        } else {
            ToastUtils.showShort(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous selection and grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Cleared and rebuilt so the grid mirrors the new selection exactly; 2 picked
                    // images give 2 image items.
                    imgModels.clear();
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        SelectImgModel model = new SelectImgModel();
                        model.setImg(true);
                        model.setImgPath(selectedMedia.get(i).getPath());
                        imgModels.add(model);
                    }
                    imgAdapter.replaceData(imgModels);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // statusBar is set only in initView, so it is null-checked before being released.
        if (statusBar != null) {
            statusBar.destroy();
        }
    }
}
