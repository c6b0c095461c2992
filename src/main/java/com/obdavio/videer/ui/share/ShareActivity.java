/*
 * Publishes a video, starting in one of two modes chosen by the intent. In draft mode (draft
 * non-null), the draft's title and remote cover are shown and its server URLs are sent. In clip
 * mode, the clip's first frame is saved locally as the cover. Labels and place come back from
 * SelectTablesActivity and AddAddressActivity through onActivityResult and are kept in
 * labelAdapter and address. The title-bar button hands the presenter a ShareVideoModel that
 * getShareVideo builds at each tap. The presenter then calls back updateProgress, resetView,
 * showError and onShareSuccess.
 */
package com.obdavio.videer.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.Navigator;
import app.config.StoragePaths;
import app.image.ImageLoaderManager;

import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obdavio.videer.R;
import com.obdavio.videer.model.BaiduPoiModel;
import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.add_address.AddAddressActivity;
import com.obdavio.videer.ui.add_address.selecttables.SelectTablesActivity;
import com.obdavio.videer.widget.QueryParams;
import com.wxc.library.TitleBar;

import net.soulwolf.widget.speedyselector.widget.SelectorLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布视频：标题、标签（SelectTablesActivity）和地点（AddAddressActivity），上传封面和视频后提交视频信息。
 * 新剪辑的视频路径在 Navigator.videoPathExtra 里，封面取它的第一帧；草稿由 Navigator.openShareWithVideo 传入，
 * 文件已在服务器上。
 */
public class ShareActivity extends MVPBaseActivity<ShareContract.ShareView, SharePresenter> implements ShareContract.ShareView {

    private static final int REQUEST_LABELS = 1;
    private static final int REQUEST_ADDRESS = 2;

    /**
     * These views are assigned by ButterKnife.bind in onCreate. They are null before it runs and
     * are left package-visible so the binder can set them.
     */
    TitleBar mTitleBar;
    ImageView videoImg;
    TextView mContentView;
    RecyclerView labelRecyclerView;
    TextView addressName;
    TextView addressDetail;
    SelectorLinearLayout addressLy;
    RecyclerView platformRecyclerView;

    /**
     * Non-null only when the screen was opened with a draft; its presence decides every
     * draft-versus-clip choice below.
     */
    private VideoModel.DataBean.ListBean draft;
    /**
     * Holds the local clip path and, next, its saved cover; both stay null for a draft.
     */
    private String videoPath;
    private String coverPath;
    /**
     * Holds the chosen place, or null when none is set or it was deleted; getShareVideo sends the
     * address fields only when it is non-null.
     */
    private BaiduPoiModel address;
    private LabelAdapter labelAdapter = new LabelAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        draft = (VideoModel.DataBean.ListBean) getIntent().getSerializableExtra(Navigator.videoPlayExtra);
        if (draft != null) {
            mContentView.setText(draft.getTitle());
            ImageLoaderManager.getInstance().request(draft.getCoverUrl()).into(videoImg);
        } else {
            videoPath = getIntent().getStringExtra(Navigator.videoPathExtra);
            // Runs after setContentView and ButterKnife.bind because saveCover also puts the frame
            // into videoImg.
            coverPath = saveCover();
        }
        labelRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        labelRecyclerView.setAdapter(labelAdapter);
        mTitleBar.setOnLeftViewClickListener(this::finish);
        // Token types: an image for the cover, then the video (SharePresenter reads them in this order).
        mTitleBar.setOnRightViewClickListener(() -> presenter.startShare(getApplicationContext(), getShareVideo(0),
                Arrays.asList(3, 1), draft != null, new SVProgressHUD(this)));
    }

    /**
     * The clip's first frame, saved as a PNG under StoragePaths.storageRoot (where SharePresenter
     * copies the files before the upload).
     */
    private String saveCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Time 0 asks for the frame at the very start of the clip.
        Bitmap frame = retriever.getFrameAtTime(0);
        // The file name is always the same, so each new clip overwrites the previous cover.
        File cover = new File(StoragePaths.storageRoot, "cover.png");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            retriever.release();
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only printed; the path is still returned and used as the cover.
            e.printStackTrace();
        }
        videoImg.setImageBitmap(frame);
        return cover.getPath();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_addTags:
                startActivityForResult(new Intent(this, SelectTablesActivity.class), REQUEST_LABELS);
                break;
            case R.id.share_addAddress:
                startActivityForResult(new Intent(this, AddAddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.share_deleteAddress:
                // Clearing the field, and not just hiding the layout, is what keeps the old place
                // out of the next getShareVideo.
                address = null;
                addressLy.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled pick, leaves the current labels and place
        // untouched.
        if (resultCode != 101) {
            return;
        }
        if (requestCode == REQUEST_LABELS) {
            // The returned selection replaces the whole label list instead of adding to it.
            labelAdapter.replaceData((List<LabelModel.DataBean.LabelListBean>) data.getSerializableExtra("selectLabels"));
        } else {
            // Every request code other than REQUEST_LABELS is read as an address result.
            address = (BaiduPoiModel) data.getSerializableExtra("selectAddress");
            addressName.setText(address.getName());
            addressDetail.setText(address.getAddress());
            addressLy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShareSuccess() {
        ToastUtils.showShort("发布成功");
        // VideoEditActivity listens for this key and closes itself, so the editor does not stay
        // behind the finished share.
        EventBus.getDefault().post(new QueryParams("VideoShareSuccess"));
        finish();
    }

    /**
     * expiredTime is not part of the video's details: the share info carries no expiry.
     */
    @Override
    public RequestModel.ShareVideoModel getShareVideo(int expiredTime) {
        RequestModel.ShareVideoModel model = new RequestModel.ShareVideoModel();
        model.setTitle(mContentView.getText().toString());
        List<Long> labelIds = new ArrayList<>();
        for (LabelModel.DataBean.LabelListBean label : labelAdapter.getData()) {
            // The ids follow the order in which the labels are shown; an empty selection sends an
            // empty list.
            labelIds.add(label.getId());
        }
        model.setLabelIdList(labelIds);
        if (address != null) {
            model.setAddress(address.getName());
            // Latitude and longitude are joined by a comma, so 39.9 and 116.4 become "39.9,116.4".
            model.setMapAddress(address.getLatitude() + "," + address.getLongitude());
            model.setCityCode(address.getCityCode());
        }
        // A draft's files are already on the server, so its URLs are sent; a new clip sends its
        // local paths.
        model.setVideoUrl(draft != null ? draft.getVideoUrl() : videoPath);
        model.setCoverUrl(draft != null ? draft.getCoverUrl() : coverPath);
        return model;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * The send button back, after the uploads ended or failed.
     */
    @Override
    public void resetView() {
        mTitleBar.setRightText("发布", getResources().getColor(R.color.app_titleColor), true);
    }

    @Override
    public void updateProgress(int type, int progress) {
        // Type 2 puts the send button back. Any other type shows the progress as a percentage,
        // with a negative value shown as 0%.
        if (type == 2) {
            resetView();
        } else {
            mTitleBar.setRightText(Math.max(progress, 0) + "%", getResources().getColor(R.color.app_titleColor), false);
        }
    }

    /**
     * Shows the chosen labels; its data is also the source of the label ids in getShareVideo.
     */
    private class LabelAdapter extends BaseQuickAdapter<LabelModel.DataBean.LabelListBean, BaseViewHolder> {
        LabelAdapter() {
            super(R.layout.adapter_tables);
        }

        @Override
        protected void convert(BaseViewHolder helper, LabelModel.DataBean.LabelListBean item) {
            helper.setText(R.id.label_title, item.getName());
        }
    }
}
