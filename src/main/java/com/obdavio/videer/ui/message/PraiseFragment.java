/*
 * Shows paginated praise entries in a pull-to-refresh list fed by PraisePresenter. pageIndex ties
 * the flows together: refresh resets it to 1, load-more increments it, retry resends it, and
 * showResult uses it to choose between replacing and appending. The first page is requested right
 * after the view and the status manager are set up. Each row shows who praised, when, and a
 * rounded cover image.
 */
package com.obdavio.videer.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.PraiseModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.widget.DividerItemDecoration;
import com.obdavio.videer.widget.LoadStatusManager;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

@SuppressLint("ValidFragment")
public class PraiseFragment extends BaseMvpFragment<PraiseContract.PraiseView, PraisePresenter> implements PraiseContract.PraiseView {
    @BindView(R.id.message_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.message_refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private PraiseAdapter adapter;
    /**
     * Last requested page, starting at 1; updated before a request is sent, not after its result
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * Switches refreshLayout between content, empty and error states; retry reloads the current
     * pageIndex.
     */
    private LoadStatusManager statusLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_child, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView(view);
        // Created before the first request because showResult depends on it.
        statusLayout = new LoadStatusManager(refreshLayout).setReloadListener(new LoadStatusManager.ReloadListener() {
            @Override
            public void onRetry() {
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }
        });
        // First page is loaded each time the view is created.
        presenter.loadPage(MyApp.getAppContext(), pageIndex);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refresh) {
                // Pull-to-refresh restarts at page 1 so the result replaces the list.
                pageIndex = 1;
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with pages 1 to 3 shown, load-more requests page 4.
                pageIndex++;
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }
        });
        return view;
    }

    @Override
    public void initRecyclerView(View view) {
        mRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 2, 0xfff6f6f6));
        adapter = new PraiseAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showResult(boolean success, List<PraiseModel.DataBean.ListBean> list, String errorMessage) {
        // For every outcome the content state is shown and refresh stops first; a failure then
        // switches to the error state.
        statusLayout.showSuccess();
        refreshLayout.finishRefresh();
        if (success) {
            // An empty page 1 shows the empty state; an empty later page ends load-more with no
            // more data.
            if (list.size() == 0) {
                if (pageIndex == 1)
                    statusLayout.showEmpty();
                else
                    refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // Page 1 replaces the rows; any later page appends to them.
                if (pageIndex == 1)
                    adapter.replaceData(list);
                else
                    adapter.addData(list);
                refreshLayout.finishLoadMore();
            }
        } else
            statusLayout.showError(errorMessage);
    }

    /**
     * Binds each adapter_praise row: avatar, video cover, styled content text and praise time.
     */
    private class PraiseAdapter extends BaseQuickAdapter<PraiseModel.DataBean.ListBean, BaseViewHolder> {

        public PraiseAdapter() {
            super(R.layout.adapter_praise);
        }

        @Override
        protected void convert(BaseViewHolder helper, PraiseModel.DataBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, PraiseModel.DataBean.ListBean item) {
            ImageView imageView = helper.getView(R.id.praise_item_headImg);
            ImageLoaderManager.getInstance().request(item.getHeadImageUrl()).into(imageView);
            // The video cover is center-cropped and given rounded corners.
            ImageLoaderManager.getInstance().request(item.getVideoCoverUrl()).centerCrop().roundedCorners(5).into(helper.getView(R.id.praise_item_img));
            // fromHtml turns the font tags into colored spans: the nickname in one color, then the
            // fixed text in gray.
            helper.setText(R.id.praise_item_content, Html.fromHtml("<font color='#ffff6633'>"+item.getNickName()+"</font><font color='#666666'>赞了你的作品</font>")).setText(R.id.praise_item_time, item.getPraiseTime());
        }
    }

    /**
     * Clears the bound views; they stay null until onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
