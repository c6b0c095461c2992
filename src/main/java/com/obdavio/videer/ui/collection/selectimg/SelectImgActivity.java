/*
 * A grid screen for choosing and uploading evidence images. selectedPaths is the single record of
 * the choice: tapping an image toggles its path, gallery picks are added to it, the adapter dims
 * every image whose path is missing from it, and the upload sends a copy of it. The presenter
 * fills the grid through showImages and answers the upload through uploadFailed or uploadSuccess,
 * and both of these close the loading dialog that the upload tap opened.
 */
package com.obdavio.videer.ui.collection.selectimg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.config.Navigator;
import app.image.ImageLoaderManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.QueryParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wxc.library.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads evidence for the video given under Navigator.videoIdExtra: the user taps the images to
 * send (the "add" entry opens the gallery), the right title view uploads them, and on success the
 * collection tab hears "uploadEvidenceSuccess" and the screen closes.
 */
public class SelectImgActivity extends MVPBaseActivity<SelectImgContract.SelectImgView, SelectImgPresenter> implements SelectImgContract.SelectImgView {
    /**
     * The choice is tracked by path rather than by position, so it survives the inserts at index 1
     * that shift every position.
     */
    private final List<String> selectedPaths = new ArrayList<>();
    private BaseQuickAdapter<SelectImgModel, BaseViewHolder> adapter;
    private long videoId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img);
        // Falls back to -1 when the extra is absent.
        videoId = getIntent().getLongExtra(Navigator.videoIdExtra, -1);
        TitleBar titleBar = findViewById(R.id.selectImg_titleBar);
        titleBar.setOnLeftViewClickListener(this::finish);
        titleBar.setOnRightViewClickListener(() -> {
            loadingDialog.show();
            // A copy of the list is passed, so taps made during the upload do not change what the
            // presenter is sending.
            presenter.uploadEvidence(getApplicationContext(), videoId, new ArrayList<>(selectedPaths));
        });
        adapter = new BaseQuickAdapter<SelectImgModel, BaseViewHolder>(R.layout.adapter_select_img) {
            @Override
            protected void convert(BaseViewHolder helper, SelectImgModel item) {
                // In this adapter library, setGone takes a visible flag. An image item shows its
                // picture and hides the add layout, and the add entry does the reverse.
                helper.setGone(R.id.selectImg_item_img, item.isImg()).setGone(R.id.selectImg_item_addImgLy, !item.isImg());
                ImageLoaderManager.getInstance().request(item.getImgPath()).into(helper.getView(R.id.selectImg_item_img));
                // unselected images are dimmed
                helper.itemView.setAlpha(item.isImg() && !selectedPaths.contains(item.getImgPath()) ? 0.4f : 1f);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            SelectImgModel item = adapter.getItem(position);
            if (!item.isImg()) {
                // The add entry opens a multi-select gallery, and the picks come back through
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE).forResult(PictureConfig.CHOOSE_REQUEST);
            } else if (!selectedPaths.remove(item.getImgPath())) {
                // Reached only when remove found nothing, so a single remove call both deselects a
                // selected image and tells this code to select an unselected one.
                selectedPaths.add(item.getImgPath());
            }
            // Only the tapped cell is rebound, which is enough because its alpha is the only thing
            // the selection changes.
            adapter.notifyItemChanged(position);
        });
        RecyclerView recyclerView = findViewById(R.id.selectImg_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so showImages can replace the adapter's data
        // straight away.
        presenter.loadImages(this);
    }

    @Override
    public void showImages(List<SelectImgModel> images) {
        // Replaces the whole list, including the add entry expected first. Later picks are
        // inserted right after that entry.
        adapter.replaceData(images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // picked images join the grid after the "add" entry, already selected
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                SelectImgModel model = new SelectImgModel();
                model.setImg(true);
                model.setImgPath(media.getPath());
                // Index 1 puts each pick right after the add entry at 0. With picks A then B, B
                // ends up first, ahead of A.
                adapter.getData().add(1, model);
                selectedPaths.add(media.getPath());
            }
            // A full refresh, because several insertions have shifted the positions.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uploadFailed(String message) {
        // Both outcomes dismiss the dialog that the upload tap showed. On failure the selection is
        // kept, so the user can try again.
        loadingDialog.dismiss();
        ToastUtils.showShort(message);
    }

    @Override
    public void uploadSuccess() {
        loadingDialog.dismiss();
        EventBus.getDefault().post(new QueryParams("uploadEvidenceSuccess"));
        finish();
    }
}
