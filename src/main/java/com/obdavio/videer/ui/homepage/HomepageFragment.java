/*
 * Builds the home screen: a title bar with city and search entries, a banner pager, a horizontal
 * category strip and a pager of per-category HomepageChildFragment pages with a floating tab bar.
 * onCreateView binds the views and runs showBannerView to set up the title-bar views and the
 * strip. It then asks the presenter for banner and category data, which showBanners and showLoves
 * display. Refresh and load-more are posted as QueryParams events, and onEvent reacts to keys for
 * finished loads, header display, city changes, location results and the search hint. State is
 * shared through SPUtils keys such as homepage_window, city_name, city_code and
 * manual_select_city.
 */
package com.obdavio.videer.ui.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.HomepageBannerModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.homepage.homepagechild.HomepageChildFragment;
import com.obdavio.videer.ui.search.SearchActivity;
import com.obdavio.videer.ui.selectlocation.ChangeCityActivity;
import com.obdavio.videer.widget.AutoViewpager;
import com.obdavio.videer.widget.DragFloatActionButton;
import com.obdavio.videer.widget.HomepageScrollView;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.ViewPagerScroller;
import com.obdavio.videer.widget.recyclerviewmanager.CenterLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wxc.library.TitleBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorLinearLayout;
import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on EventBus while its views exist (onCreateView to onDestroyView).
 */
@Deprecated
public class HomepageFragment extends BaseMvpFragment<HomepageContract.HomepageView, HomepagePresenter> implements HomepageContract.HomepageView {

  @BindView(R.id.homepage_scrollView)
  HomepageScrollView         mScrollView;
  @BindView(R.id.homepage_scrollView_header)
  LinearLayout               mScrollView_header;
  @BindView(R.id.homepage_titleBar)
  TitleBar                   mTitleBar;
  @BindView(R.id.homepage_scrollView_header_viewpager)
  ViewPager                  bannerViewPager;
  @BindView(R.id.homepage_floatingButton)
  DragFloatActionButton      floatingActionButton;
  @BindView(R.id.homepage_refreshLayout)
  SmartRefreshLayout         refreshLayout;
  @BindView(R.id.homepage_floatingTitle)
  SlidingTabLayout           floatingTitleView;
  @BindView(R.id.homepage_hot_title)
  TextView                   hotTitleView;
  @BindView(R.id.homepage_loveTitle)
  TextView                   loveTitle;
  @BindView(R.id.homepage_loveRecyclerView)
  RecyclerView               mLoveRecyclerView;
  @BindView(R.id.homepage_viewpager)
  AutoViewpager              mViewpager;
  private CenterLayoutManager layoutManager;
  /**
   * Tab titles built in showLoves; LoveFragmentPagerAdapter takes its page count from this array,
   * so it must be filled before that adapter is used.
   */
  private String[]            categoryNames;
  private LoveAdapter         loveAdapter;
  private SelectorLinearLayout     searchLayout;
  private TextView                 searchHintView;
  private TextView                   provinceView;
  /**
   * Null until showLoves runs; the search entry ignores taps until then.
   */
  private HomepageLoveModel.DataBean loveData;
  Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homepage, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Must run before the click listeners below, because provinceView and searchLayout are only
    // assigned inside it.
    showBannerView(view);
    presenter.loadBanner(MyApp.getAppContext());
    presenter.loadLove(MyApp.getAppContext());
    mScrollView.setOnScrollListener(new HomepageScrollView.ScrollListener() {
      @Override
      public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // While the hot-title header's top edge is unclipped, the floating tab copy is hidden and
        // the category pager's swiping is switched off. Once scrolled past it, the floating tabs
        // appear and swiping is switched on.
        if (isTopVisible(hotTitleView)) {
          floatingTitleView.setVisibility(View.GONE);
          mViewpager.setScrollble(false);
        } else {
          floatingTitleView.setVisibility(View.VISIBLE);
          mViewpager.setScrollble(true);
        }
      }

      @Override
      public void onHeaderHidden() {
        refreshLayout.setEnableRefresh(true);
      }
    });
    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showUploadDialog();
        // The button is hidden while the dialog is open; the dialog's dismiss listener shows it
        // again.
        floatingActionButton.setVisibility(View.GONE);

      }
    });
    provinceView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getContext(), ChangeCityActivity.class);
        startActivity(intent);
      }
    });
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (loveData != null) {
          Intent intent = new Intent(getContext(), SearchActivity.class);
          // The whole DataBean goes into the intent, which requires it to be Serializable or
          // Parcelable.
          intent.putExtra("searchType", loveData);
          startActivity(intent);
        }
      }
    });
    // Neither gesture loads data here; completion comes back as a homepageLoadMoreFinish event,
    // handled in onEvent.
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        EventBus.getDefault().post(new QueryParams("homepageLoadMore"));
      }

      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        EventBus.getDefault().post(new QueryParams("homepageRefresh"));
      }
    });
    // Paired with unregister in onDestroyView. Because the subscriber is sticky, the latest sticky
    // QueryParams is delivered during this call, once the views are bound.
    EventBus.getDefault().register(this);
    return view;
  }

  @Override
  public void showBannerView(View view) {
    provinceView = mTitleBar.getContentLayout().findViewById(R.id.homepage_header_province);
    searchLayout = mTitleBar.getContentLayout().findViewById(R.id.homepage_header_contentLy);
    searchHintView = mTitleBar.getContentLayout().findViewById(R.id.homepage_header_contentView);
    layoutManager = new CenterLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
    mLoveRecyclerView.setLayoutManager(layoutManager);
    loveAdapter = new LoveAdapter();
    mLoveRecyclerView.setAdapter(loveAdapter);
    // Defaults to true, so the upload dialog opens every time this view is created until a
    // dismissal stores false; after that only the floating button is shown.
    if (SPUtils.getInstance().getBoolean("homepage_window", true)) {
      showUploadDialog();
    } else {
      floatingActionButton.setVisibility(View.VISIBLE);
    }
    // The stored city, or this placeholder before any is stored. It is replaced by the
    // cityChanged and locationSuccess events.
    provinceView.setText(SPUtils.getInstance().getString("city_name", "北京市"));
    // The stored placeholder, or this literal when none is stored; the searchHintRefresh event
    // reapplies it.
    searchHintView.setHint(SPUtils.getInstance().getString("searchPlaceholder", "搜#美食#试试"));
  }

  /**
   * Shows a full-width, centred dialog with two close controls and a "right now" control. The
   * right-now control posts goUploadEvidence before dismissing.
   */
  private void showUploadDialog() {
    final Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.window_main_upload_evidence, null);
    SelectorTextView close1 = view.findViewById(R.id.upload_evidence_close1);
    ImageView closeView = view.findViewById(R.id.upload_evidence_close);
    TextView rightNowView = view.findViewById(R.id.upload_evidence_rightNow);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    close1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    rightNowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventBus.getDefault().post(new QueryParams("goUploadEvidence"));
        dialog.dismiss();
      }
    });
    dialog.setContentView(view);
    // The view was inflated without a parent, so it has layout params only after setContentView
    // has attached it.
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
    view.setLayoutParams(layoutParams);
    dialog.getWindow().setGravity(Gravity.CENTER);
    // Outside taps do not dismiss, so the dialog closes through its controls.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    // Attached after show, yet it still runs for every later dismissal. It covers all three
    // controls, restores the floating button and stores homepage_window false so the dialog is not
    // shown automatically again.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        floatingActionButton.setVisibility(View.VISIBLE);
        SPUtils.getInstance().put("homepage_window", false);
      }
    });
  }

  @Override
  public void showBanners(HomepageBannerModel.DataBean data) {
    // 20 px gap between banners, with three pages kept alive on each side; AlphaPageTransformer
    // fades the off-centre ones.
    bannerViewPager.setPageMargin(20);
    bannerViewPager.setOffscreenPageLimit(3);
    bannerViewPager.setPageTransformer(true, new AlphaPageTransformer());
    bannerViewPager.setAdapter(new BannerPagerAdapter(data.getList()));
  }

  @Override
  public void showLoves(HomepageLoveModel.DataBean data) {
    loveData = data;
    // Names are copied in list order, so tab i, strip item i and page i all refer to the same
    // category.
    categoryNames = new String[data.getList().size()];
    for (int i = 0; i < data.getList().size(); i++) {
      categoryNames[i] = data.getList().get(i).getName();
    }
    loveAdapter.replaceData(data.getList());
    new ViewPagerScroller(getContext()).attachToViewPager(mViewpager);
    mViewpager.setAdapter(new LoveFragmentPagerAdapter(getChildFragmentManager(), data.getList()));
    bannerViewPager.setOffscreenPageLimit(2);
    // The tab bar is bound after the adapter is set, because it reads pages from the pager; titles
    // and page count both derive from data.getList().
    floatingTitleView.setViewPager(mViewpager, categoryNames);
    mViewpager.setOffscreenPageLimit(5);
    floatingTitleView.setCurrentTab(0);
    loveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Selecting the tab also moves the bound pager to that category, while the strip scrolls
        // to keep the tapped item in view.
        floatingTitleView.setCurrentTab(position);
        mLoveRecyclerView.smoothScrollToPosition(position);
      }
    });
    mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Passes every selected index to mViewpager.setCurrentPosition.
        mViewpager.setCurrentPosition(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Main-thread, sticky subscriber with priority 1. Keys not listed below are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
  public void onEvent(QueryParams params) {
    switch (params.getKey()) {
      case "homepageLoadMoreFinish":
        // Ends any running refresh too. A label of "0" ends load-more normally; any other label,
        // for example "1", marks that there is no more data and stops further load-more.
        refreshLayout.finishRefresh();
        if (params.getLabel().equals("0")) {
          refreshLayout.finishLoadMore();
        } else {
          refreshLayout.finishLoadMoreWithNoMoreData();
        }
        break;
      case "FirstPullDown":
        mScrollView_header.setVisibility(View.VISIBLE);
        break;
      case "cityChanged":
        CityModel.DataBean.ChinaBean.ListBean city = params.getCity();
        provinceView.setText(city.getName());
        SPUtils.getInstance().put("city_code", city.getCode());
        SPUtils.getInstance().put("city_name", city.getName());
        SPUtils.getInstance().put("manual_select_city", true);
        // The preferences are written before cityChanged2 is posted, so any subscriber reading
        // city_code or city_name sees the new city.
        EventBus.getDefault().post(new QueryParams("cityChanged2"));
        break;
      case "locationSuccess":
        // A manual choice takes precedence: the located city applies only while manual_select_city
        // is false, its default. The located name and code are then copied into city_name and
        // city_code, with fixed fallbacks if missing.
        if (!SPUtils.getInstance().getBoolean("manual_select_city")) {
          String cityName = SPUtils.getInstance().getString("real_city_name", "北京市");
          provinceView.setText(cityName);
          SPUtils.getInstance().put("city_name", cityName);
          SPUtils.getInstance().put("city_code", SPUtils.getInstance().getString("real_city_code", "131"));
        }
        break;
      case "searchHintRefresh":
        searchHintView.setHint(SPUtils.getInstance().getString("searchPlaceholder", "搜#美食#试试"));
        break;
    }
  }

  /**
   * getLocalVisibleRect fills the visible part in the view's own coordinates. If the top 30 px are
   * scrolled out of sight, rect.top is 30 and this returns false; it returns true only when the
   * top edge is unclipped.
   */
  private boolean isTopVisible(View view) {
    Rect rect = new Rect();
    view.getLocalVisibleRect(rect);
    return rect.top == 0;
  }

  /**
   * Does nothing if the view is already visible. Otherwise it shows the view and slides it down
   * from one of its own heights above its position over duration milliseconds.
   */
  public void slideIn(View v, long duration) {
    if (v.getVisibility() == View.VISIBLE) {
      return;
    }
    v.setVisibility(View.VISIBLE);
    TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
    translate.setDuration(duration);
    v.clearAnimation();
    v.setAnimation(translate);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregistering before unbinding stops onEvent from touching views that unbind is about to
    // clear.
    EventBus.getDefault().unregister(this);
    unbinder.unbind();
  }

  /**
   * Creates one ImageView per banner on demand and loads its URL center-cropped with rounded
   * corners. The count is the size of the list as held by reference.
   */
  private class BannerPagerAdapter extends PagerAdapter {

    private List<HomepageBannerModel.DataBean.ListBean> bannerItems;
    public BannerPagerAdapter(List<HomepageBannerModel.DataBean.ListBean> list){
      bannerItems = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ImageView view = new ImageView(getContext());
      ImageLoaderManager.getInstance().request(bannerItems.get(position).getUrl()).centerCrop().roundedCorners(5).into(view);
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return bannerItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  /**
   * Fades pages by distance from centre: alpha is 1 at position 0 and falls linearly to 0.5 at ±1,
   * staying 0.5 beyond. For example, position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75, and position 0.2
   * gives 0.5 + 0.5 × 0.8 = 0.9.
   */
  private class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float DEFAULT_ALPHA = 0.5f;
    private              float alpha         = DEFAULT_ALPHA;

    @Override
    public void transformPage(@NonNull View view, float position) {
      if (position < -1) {
        view.setAlpha(alpha);
      } else if (position <= 1) {
        if (position < 0) {
          view.setAlpha(alpha + (1 - alpha) * (position + 1));
        } else {
          view.setAlpha(alpha + (1 - alpha) * (1 - position));
        }
      } else {
        view.setAlpha(alpha);
      }
    }
  }

  /**
   * Strip item adapter; each row shows the category name and loads its image URL.
   */
  private class LoveAdapter extends BaseQuickAdapter<HomepageLoveModel.DataBean.ListBean, BaseViewHolder> {

    public LoveAdapter() {
      super(R.layout.adapter_homepage_love);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomepageLoveModel.DataBean.ListBean item) {
      bindLoveItem(helper, item);
    }

    protected void bindLoveItem(BaseViewHolder helper, HomepageLoveModel.DataBean.ListBean item) {
      helper.setText(R.id.homepage_love_title, item.getName());
      ImageLoaderManager.getInstance().request(item.getImageUrl()).into(helper.getView(R.id.homepage_love_img));
    }
  }

  /**
   * Page count comes from categoryNames, which showLoves sizes to the same list.
   */
  private class LoveFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<HomepageLoveModel.DataBean.ListBean> loveItems;

    public LoveFragmentPagerAdapter(FragmentManager fm, List<HomepageLoveModel.DataBean.ListBean> loveData) {
      super(fm);
      loveItems = loveData;
    }

    @Override
    public Fragment getItem(int position) {
      // Called only when a page has to be created; FragmentStatePagerAdapter saves and destroys
      // fragments outside the kept range, and an offscreen limit of 5 keeps up to five pages on
      // each side. Each child receives the shared pager, the category id, its index and the
      // refresh layout.
      return HomepageChildFragment.newInstance(mViewpager, loveItems.get(position).getId(), position, refreshLayout);
    }

    @Override
    public int getCount() {
      return categoryNames.length;
    }
  }
}
