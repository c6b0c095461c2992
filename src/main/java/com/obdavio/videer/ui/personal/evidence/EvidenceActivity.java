/*
 * Shows a paged list of the user's video evidence entries. Each row has a cover, a title, share,
 * view and praise counts, and a horizontal strip of numbered voucher images. onCreate binds the
 * views and builds the list, then asks the presenter for page 1 with lastId 0. The presenter
 * answers through showEvidences, which appends the rows and records the last row's video id.
 * Reaching the end of the list increments pageIndex and requests the next page with that lastId,
 * while a reload from the LoadSir error state clears the list and starts over.
 */
package com.obdavio.videer.ui.personal.evidence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoEvidenceModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.LoadCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class EvidenceActivity extends MVPBaseActivity<EvidenceContract.EvidenceView, EvidencePresenterImpl> implements EvidenceContract.EvidenceView {


    @BindView(R.id.myEvidence_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.myEvidence_refreshLayout)
    SmartRefreshLayout refreshLayout;


    private ImmersionBar immersionBar;
    /**
     * Page number of the most recent request; it starts at 1 and only the reload listener resets
     * it. showEvidences compares it with 1 to tell an empty first page from the end of the list.
     */
    private int pageIndex = 1;
    /**
     * Video id of the last row received so far, sent with each load-more request as the paging
     * cursor. It stays 0 until the first non-empty page arrives.
     */
    private long lastId;
    private EvidenceListAdapter adapter;
    /**
     * Assigned in onCreate; the reload listener and showEvidences both use it.
     */
    private LoadService loadService;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        ButterKnife.bind(this);
        // initView runs before the listeners and the first request because the adapter it creates
        // is used by the reload listener and by showEvidences.
        initView();
        // Registering wraps refreshLayout, so the loading, empty and error states take the place
        // of the list area. A reload starts again from an empty list at page 1 with lastId 0.
        loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener()
        {
            @Override
            public void onReload(View v)
            {
                loadService.showCallback(LoadCallBack.LoadingCallBack.class);
                adapter.replaceData(new ArrayList<VideoEvidenceModel.DataBean.ListBean>());
                pageIndex = 1;
                presenter.loadEvidences(getApplicationContext(), pageIndex, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // The page number is advanced before the request is sent, and lastId from the
                // previous page goes with it.
                pageIndex++;
                presenter.loadEvidences(getApplicationContext(), pageIndex, lastId);
            }
        });
        // The loading state covers the list area until showEvidences replaces it with content, the
        // empty state or the error state.
        loadService.showCallback(LoadCallBack.LoadingCallBack.class);
        presenter.loadEvidences(getApplicationContext(), pageIndex, 0);
    }

    @Override
    public void initView()
    {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvidenceListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the presenter's result. A successful empty page 1 shows the empty state, an empty
     * later page ends paging with no more data, and a non-empty page is appended. A failure shows
     * the error state, and list is read only on success. Example: page 2 returns rows with video
     * ids 40, 38 and 35, so lastId becomes 35 and the next load-more sends page 3 with lastId 35.
     */
    @Override
    public void showEvidences(boolean success, List<VideoEvidenceModel.DataBean.ListBean> list, String error)
    {
        if (success)
        {
            if (pageIndex == 1 && list.size() == 0)
            {
                loadService.showCallback(LoadCallBack.EmptyCallBack.class);
                return;
            }
            loadService.showSuccess();
            if (list.size() == 0)
                refreshLayout.finishLoadMoreWithNoMoreData();
            else
            {
                // The last row's id becomes the cursor for the next load-more request.
                lastId = list.get(list.size() - 1).getVideoId();
                adapter.addData(list);
                refreshLayout.finishLoadMore();
            }
        }
        else
            loadService.showCallback(LoadCallBack.ErrorCallBack.class);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (immersionBar != null)
            immersionBar.destroy();
    }


    /**
     * Adapter for the evidence rows; each bound row creates its own nested adapter for the voucher
     * images.
     */
    private class EvidenceListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<VideoEvidenceModel.DataBean.ListBean, com.chad.library.adapter.base.BaseViewHolder>
    {
        public EvidenceListAdapter()
        {
            super(R.layout.adapter_my_evidence);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, VideoEvidenceModel.DataBean.ListBean item)
        {
            bindItem(helper, item);
        }

        protected void bindItem(com.chad.library.adapter.base.BaseViewHolder helper, VideoEvidenceModel.DataBean.ListBean item)
        {
            helper.setText(R.id.evidence_title, item.getTitle())
                    .setText(R.id.evidence_shareNum, "" + item.getShareNum())
                    .setText(R.id.evidence_seeNum, "" + item.getSeeNum())
                    .setText(R.id.evidence_zanNum, "" + item.getPraiseNum());
            ImageLoaderManager.getInstance().request(item.getCoverUrl()).roundedCorners(5).into(helper.getView(R.id.evidence_thumb));
            RecyclerView imgRecyclerView = helper.getView(R.id.evidence_imgRecyclerView);
            // A new horizontal layout manager and image adapter are created on every bind, so a
            // recycled row shows only the current item's vouchers.
            imgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            EvidenceImageAdapter imageAdapter = new EvidenceImageAdapter();
            imgRecyclerView.setAdapter(imageAdapter);
            imageAdapter.replaceData(item.getVoucherUrl());
        }
    }

    private class EvidenceImageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder>
    {
        public EvidenceImageAdapter()
        {
            super(R.layout.adapter_my_evidence_item);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item)
        {
            bindImage(helper, item);
        }

        protected void bindImage(com.chad.library.adapter.base.BaseViewHolder helper, String imageUrl)
        {
            ImageLoaderManager.getInstance().request(imageUrl).roundedCorners(5).into(helper.getView(R.id.evidence_item_img));
            // Numbers are 1-based, taken from the image's adapter position at bind time, so the
            // first image shows "1".
            helper.setText(R.id.evidence_item_num, "" + (helper.getAdapterPosition() + 1));
        }
    }
}
