/*
 * Shows paginated notifications in a pull-to-refresh list fed by NotificationPresenter. pageIndex
 * is the shared state: pull-to-refresh resets it to 1, load-more increments it, retry reuses it,
 * and showResult reads it to decide between replacing and appending rows. The first page is
 * requested as soon as the view is built. The fragment stays registered with the default EventBus
 * from onCreate to onDestroy to receive QueryParams events.
 */
package com.obdavio.videer.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obdavio.videer.model.NotificationModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.widget.AutoViewpager;
import com.obdavio.videer.widget.DividerItemDecoration;
import com.obdavio.videer.widget.LoadStatusManager;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class NotificationFragment extends BaseMvpFragment<NotificationContract.NotificationView, NotificationPresenter> implements NotificationContract.NotificationView {
    @BindView(R.id.message_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.message_refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private NotificationAdapter adapter;
    /**
     * Page last requested, starting at 1; it is changed before each request, so showResult
     * compares against the page that was asked for.
     */
    private int pageIndex = 1;
    private AutoViewpager autoViewPager;
    /**
     * Wraps refreshLayout to switch between content, empty and error states; its retry reloads the
     * current pageIndex.
     */
    private LoadStatusManager statusLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_child, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView(view);
        // Must exist before the first loadPage below, because showResult calls into it.
        statusLayout = new LoadStatusManager(refreshLayout).setReloadListener(new LoadStatusManager.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry resends the same page: if page 3 failed, page 3 is asked for again.
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }
        });
        // Initial request, made each time the view is created.
        presenter.loadPage(MyApp.getAppContext(), pageIndex);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refresh) {
                // Refresh starts over from page 1, so showResult replaces the list instead of
                // appending.
                pageIndex = 1;
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after pages 1 and 2 have loaded, load-more moves pageIndex to 3 and
                // requests page 3.
                pageIndex++;
                presenter.loadPage(MyApp.getAppContext(), pageIndex);
            }
        });
        return view;
    }

    @Override
    public void initRecyclerView(View view) {
        mRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, 0xfff6f6f6));
        adapter = new NotificationAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Called by the presenter once per request with either the page's items or an error.
     */
    @Override
    public void showResult(boolean success, List<NotificationModel.DataBean.ListBean> list, String errorMessage) {
        // Content state is restored and the refresh indicator stopped for every outcome; the error
        // branch then switches to the error state.
        statusLayout.showSuccess();
        refreshLayout.finishRefresh();
        if (success) {
            // An empty page 1 shows the empty state; an empty later page marks that no more data
            // exists, which stops further load-more.
            if (list.size() == 0) {
                if (pageIndex == 1)
                    statusLayout.showEmpty();
                else
                    refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // Page 1 replaces the adapter data, as after a refresh; later pages are appended,
                // for example page 2 after page 1.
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
     * Binds each adapter_notification row: avatar image, title, time and content text.
     */
    private class NotificationAdapter extends BaseQuickAdapter<NotificationModel.DataBean.ListBean, BaseViewHolder> {

        public NotificationAdapter() {
            super(R.layout.adapter_notification);
        }

        @Override
        protected void convert(BaseViewHolder helper, NotificationModel.DataBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, NotificationModel.DataBean.ListBean item) {
            ImageView imageView = helper.getView(R.id.notification_item_header);
            ImageLoaderManager.getInstance().request(item.getImgUrl()).into(imageView);
            helper.setText(R.id.notification_item_title, item.getTitle()).setText(R.id.notification_item_time, item.getTime()).setText(R.id.notification_item_content, item.getContent());
        }
    }

    /**
     * Delivered on the main thread with priority 1; because it is sticky, an event posted earlier
     * with postSticky is also delivered when this fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams event) {
        switch (event.getKey()) {
            case "messageRefresh":
                // received, but no action is taken
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the view bindings; the EventBus registration lasts until onDestroy.
        unbinder.unbind();
    }
}
