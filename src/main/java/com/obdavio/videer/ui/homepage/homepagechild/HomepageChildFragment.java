/*
 * Shows one category's hot video list inside the homepage pager, loading pages through
 * HomepageChildPresenter and receiving results in showData. Paging state lives in page, loadedPage
 * and lastId. Refresh and retry send page 1 with lastId -1, load-more sends the next page with the
 * last item's id, and a failure rolls page back. Because all categories share the parent's refresh
 * layout, only the visible one installs its listener. QueryParams events from EventBus refresh the
 * list, follow the player's paging, update praise counts and ask for a scroll offset.
 */
package com.obdavio.videer.ui.homepage.homepagechild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.Navigator;
import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.video.VideoPlayActivity;
import com.obdavio.videer.widget.AutoViewpager;
import com.obdavio.videer.widget.DividerItemDecoration;
import com.obdavio.videer.widget.LoadStatusManager;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class HomepageChildFragment extends BaseMvpFragment<HomepageChildContract.HomepageChildView, HomepageChildPresenter>
    implements HomepageChildContract.HomepageChildView {

  /**
   * groupId and tag come from the arguments bundle; page is the page most recently requested,
   * starting at 1.
   */
  private int groupId, page = 1, tag;
  /**
   * The last page that loaded; 0 until one has. A failed request sets page back to it.
   */
  private int loadedPage;
  /**
   * -1 is what every first-page request sends; after a successful non-empty page it holds that
   * page's last video id.
   */
  private long lastId = -1;
  private LoadStatusManager loadMoreHelper;
  private HotVideoAdapter adapter;
  private AutoViewpager viewPager;
  private SmartRefreshLayout refreshLayout;
  private AutoLinearLayoutManager layoutManager;
  private OnRefreshLoadMoreListener refreshListener;

  @BindView(R.id.homepage_child_hotRecyclerView) RecyclerView recyclerView;

  Unbinder unbinder;

  public HomepageChildFragment() {

  }

  /**
   * The pager and refresh layout passed here are not saved in the arguments, so an instance built
   * through the no-argument constructor has both null; the null checks below cover that case.
   */
  public HomepageChildFragment(AutoViewpager viewpager, SmartRefreshLayout refreshLayout) {
    this.viewPager = viewpager;
    this.refreshLayout = refreshLayout;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      groupId = bundle.getInt("groupId");
      tag = bundle.getInt("tag");
    }
    // The subscription is sticky, so registering here can deliver the latest sticky QueryParams at
    // once, before onCreateView has run.
    EventBus.getDefault().register(this);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homepage_child, container, false);
    unbinder = ButterKnife.bind(this, view);
    if (viewPager != null && view != null) {
      viewPager.addPageView(view, tag);
    }

    // Must come before the lines below, which use the adapter it creates.
    setupRecyclerView();

    this.loadMoreHelper = new LoadStatusManager(recyclerView) //
        .setReloadListener(new LoadStatusManager.ReloadListener() {
          @Override public void onRetry() {
            // Retry starts over from page 1 with no lastId.
            page = 1;
            presenter.loadHotVideos(MyApp.getAppContext(), page, -1, groupId);
          }
        });

    presenter.loadHotVideos(MyApp.getAppContext(), page, -1, groupId);

    // Opens the player with the current list, page and group so the player can keep loading
    // further pages of this category. DoubleUtils drops a second tap that comes too fast.
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!DoubleUtils.isFastDoubleClick()) {
          Intent intent = new Intent(getContext(), VideoPlayActivity.class);
          VideoPlayIntentModel model = new VideoPlayIntentModel();
          model.setType(3);
          model.setGroupId(groupId);
          model.setPage(page);
          model.setPlayPosition(position);
          model.setShouldLoadMore(true);
          model.setVideoList(HomepageChildFragment.this.adapter.getData());
          intent.putExtra(Navigator.videoPlayExtra, model);
          startActivity(intent);
        }
      }
    });

    if (refreshLayout != null) {
      refreshListener = new OnRefreshLoadMoreListener() {
        // One callback advances page and sends the current lastId; the other resets it to 1 and
        // sends -1, a fresh first request.
        @Override public void onLoadMore(RefreshLayout layout) {
          page++;
          presenter.loadHotVideos(MyApp.getAppContext(), page, lastId, groupId);
        }

        @Override public void onRefresh(RefreshLayout layout) {
          page = 1;
          presenter.loadHotVideos(MyApp.getAppContext(), page, -1, groupId);
        }
      };
      // Only the visible category takes the shared layout now; a hidden one attaches its listener
      // later in setUserVisibleHint. refreshListener is only set when refreshLayout is non-null,
      // so that method's null check also covers the layout.
      if (getUserVisibleHint()) {
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
      }
    }

    return view;
  }

  /**
   * Every category's page shares the parent's refresh layout: the page shown takes its refresh and
   * load-more.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && refreshListener != null) {
      refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
    }
  }

  @Override public void setupRecyclerView() {
    this.layoutManager = new AutoLinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, 0xFFEAEFF4));
    // showData and the click listener both use this adapter, so this method must run first.
    adapter = new HotVideoAdapter();
    recyclerView.setAdapter(adapter);
  }

  /**
   * Posts a load-finished event first, whatever the outcome. On success page 1 replaces the list
   * and later pages append; an empty page ends load-more, otherwise lastId becomes the last item's
   * id. Example: page 2 returns ten videos ending with id 500, so lastId becomes 500 and the next
   * load-more asks for page 3 after 500.
   */
  @Override public void showData(boolean isSuccess, VideoModel.DataBean dataBean, String errorMessage) {

    //加载数据完成通知
    EventBus.getDefault().post(new QueryParams("hotDataLoadFinish"));
    if (isSuccess) {
      loadedPage = page;
      loadMoreHelper.showSuccess();
      List<VideoModel.DataBean.ListBean> datas = dataBean.getList();
      if (page == 1) {
        adapter.replaceData(datas);
        // An empty first page shows the empty state in place of the list.
        if (datas.size() == 0) {
          loadMoreHelper.showEmpty();
        }
      } else {
        adapter.addData(datas);
      }
      if (refreshLayout != null) {
        refreshLayout.finishRefresh();
      }
      if(datas.size()==0){
        if (refreshLayout != null) {
          refreshLayout.finishLoadMoreWithNoMoreData();
        }
      }else {
        lastId = datas.get(datas.size() - 1).getId();
        if (refreshLayout != null) {
          refreshLayout.finishLoadMore();
        }
      }
    } else {
      ToastUtils.showShort(errorMessage);
      loadMoreHelper.showError(errorMessage);
      // Example: loadedPage is 2 and a load-more raised page to 3. The failure puts page back to
      // 2, so the next load-more asks for page 3 again.
      page = loadedPage;
      if (refreshLayout != null) {
        refreshLayout.finishRefresh();
        // Both are finished because the failed request may have come from either a refresh or a
        // load-more.
        refreshLayout.finishLoadMore();
      }
    }
  }

  /**
   * Dispatches on the event key, ignoring any key not listed; runs on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1) public void onEvent(QueryParams params) {

    switch (params.getKey()) {
      // Refresh and city change both restart from page 1 with lastId -1.
      case "hotDataRefresh":
        page = 1;
        presenter.loadHotVideos(getContext(), page, -1, groupId);
        break;
      case "homepageVideoPage+":
        // Only the category shown, the one that opened the player, follows its paging. The
        // requested page comes from the event's pageSize field.
        if (!getUserVisibleHint()) {
          break;
        }
        // The load sends the current lastId, so it continues after the last item already shown.
        page = params.getPageSize();
        presenter.loadHotVideos(MyApp.getAppContext(), page, lastId, groupId);
        break;

      case "cityChanged2":
        page = 1;
        presenter.loadHotVideos(MyApp.getAppContext(), page, -1, groupId);
        break;
      case "videoPlayFragmentPraise":
        // The label carries the praised video's id as decimal text; Long.valueOf throws on
        // anything else.
        String id = params.getLabel();
        List<VideoModel.DataBean.ListBean> list = adapter.getData();
        // Every item with that id gets one more praise and has its praised flag set, then the list
        // is handed back to the adapter to redraw.
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).getId() == Long.valueOf(id)) {
            list.get(i).setPraiseNum(list.get(i).getPraiseNum() + 1);
            list.get(i).setPraiseFlag(true);
          }
        }
        adapter.replaceData(list);
        break;
      case "changeRecyclerViewLocation":

        // Only the category shown, the one that opened the player, follows its position.
        if (getUserVisibleHint() && page >= params.getPageSize()) {
          // Sums the heights of the first getPage() attached child views of the list; getChildAt
          // counts attached children, not adapter positions. Example: getPage() of 3 with rows 200
          // px high gives 600, which is sent as the offset in a changeHomepageVideoLocation event.
          int count=0;
          for (int i = 0; i < params.getPage(); i++) {
            count+=recyclerView.getChildAt(i).getHeight();
          }
          EventBus.getDefault().post(new QueryParams("changeHomepageVideoLocation",count,-1));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Binds each video row: cover image, title, counts and the hot marker.
   */
  private class HotVideoAdapter extends BaseQuickAdapter<VideoModel.DataBean.ListBean, BaseViewHolder> {

    public HotVideoAdapter() {
      super(R.layout.adapter_homepage_hot);
    }

    @Override protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
      bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
      // The same default thumbnail shows while the cover loads and when it fails.
      ImageLoaderManager.getInstance()
          .request(item.getCoverUrl()) //
          .placeholder(R.mipmap.default_video_thumb) //
          .error(R.mipmap.default_video_thumb) //
          .centerCrop() //
          .roundedCorners(5) //
          .into(helper.getView(R.id.homepage_hot_bg));
      helper.setText(R.id.homepage_hot_title, item.getTitle()) //
          .setText(R.id.homepage_hot_zanNum, item.getPraiseNum() + "") //
          .setText(R.id.homepage_hot_shareNum, item.getShareNum() + "") //
          .setText(R.id.homepage_hot_seeNum, item.getViewNum() + "");
      helper.setVisible(R.id.homepage_hot_img, item.isHotFlag());// 热点
    }
  }

  /**
   * groupId and tag go into the arguments so they survive recreation; the pager and refresh layout
   * go only through the constructor.
   */
  public static HomepageChildFragment newInstance(AutoViewpager viewpager, int groupId, int tag, SmartRefreshLayout refreshLayout) {
    Bundle args = new Bundle();
    args.putInt("groupId", groupId);
    args.putInt("tag", tag);
    HomepageChildFragment fragment = new HomepageChildFragment(viewpager, refreshLayout);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Matches the register call in onCreate, so events stop arriving once the fragment is
    // destroyed.
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
