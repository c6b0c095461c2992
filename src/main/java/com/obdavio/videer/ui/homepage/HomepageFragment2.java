/*
 * Builds and drives the home screen: a banner pager, a horizontal row of categories, a pager of
 * one child fragment per category, and a title bar that fades in and reshapes as the page scrolls.
 * onCreateView binds the views, then asks the presenter for banner and category data, which come
 * back through showBanners and showLoves. The scroll listener decides, from the scroll offset and
 * the height of the second-floor header, the title bar's alpha, the status bar font, and whether
 * the floating category tabs appear. The fragment exchanges QueryParams events on EventBus with
 * other screens to change the city, the search hint, the scroll position and the loading dialog.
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
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoaderManager;
import app.util.StatusBarUtils;

import app.listener.OnSingleClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.HomepageBannerModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.ui.homepage.HomepageContract;
import com.obdavio.videer.ui.homepage.HomepagePresenter;
import com.obdavio.videer.ui.homepage.homepagechild.HomepageChildFragment;
import com.obdavio.videer.ui.main.MainActivity;
import com.obdavio.videer.ui.search.SearchActivity;
import com.obdavio.videer.ui.selectlocation.ChangeCityActivity;
import com.obdavio.videer.widget.AutoViewpager;
import com.obdavio.videer.widget.DragFloatActionButton;
import com.obdavio.videer.widget.LoadingDialog;
import com.obdavio.videer.widget.MyScrollView;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.ViewPagerScroller;
import com.obdavio.videer.widget.recyclerviewmanager.CenterLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.wxc.library.TitleBar;

import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorLinearLayout;
import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page fragment. Its views are bound, and it listens on EventBus, between onCreateView and
 * onDestroyView.
 */
public class HomepageFragment2 extends BaseMvpFragment<HomepageContract.HomepageView, HomepagePresenter> implements HomepageContract.HomepageView {
    @BindView(R.id.homepage_titleBar)
    LinearLayout mTitleBar;

    @BindView(R.id.homepage_scrollView)
    MyScrollView mScrollView;

    @BindView(R.id.homepage_titleBar1)
    TitleBar mTitleBar1;

    @BindView(R.id.homepage_titleBar0)
    TitleBar mTitleBar0;

    @BindView(R.id.homepage_scrollView_header)
    LinearLayout mScrollView_header;
    //Banner
    @BindView(R.id.homepage_scrollView_header_viewpager)
    ViewPager bannerViewPager;

    /**
     * floatingActionButton
     */
    @BindView(R.id.homepage_floatingButton)
    DragFloatActionButton floatingActionButton;

    /**
     * floatingTitle
     */
    @BindView(R.id.homepage_floatingTitle)
    SlidingTabLayout floatingTitleView;

    @BindView(R.id.homepage_viewpager)
    AutoViewpager mViewpager;

    /**
     * Tab titles, one per category, filled by showLoves; their length is also the page count of
     * LovePagerAdapter.
     */
    private String[] categoryNames;

    private LoveAdapter loveAdapter;

    @BindView(R.id.homepage_loveRecyclerView)
    RecyclerView mLoveRecyclerView;

    @BindView(R.id.homepage_goSecondFloor2)
    LinearLayout goSecondFloor2;

    Unbinder unbinder;

    @BindView(R.id.homepage_goSecondFloor1)
    LinearLayout goSecondFloor1;

    @BindView(R.id.homepage_loveTitle)
    TextView loveTitle;
    @BindView(R.id.homepage_hot_title)
    TextView hotTitleView;
    private TextView provinceView;
    private TextView secondProvinceView;
    private ImageView provinceArrow;
    private TextView searchHintView;
    private SelectorLinearLayout searchContentLayout,searchContentLayout2;
    private TextView searchHintView2;
    private LinearLayout secondFloorLayout;
    private LoadingDialog loadingDialog;
    @BindView(R.id.homepage_refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Category data from the last showLoves call; it stays null until then, so the search click
     * and the page-change analytics depend on it.
     */
    private HomepageLoveModel.DataBean loveData;


    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated, then bound, then passed to showBannerView, which sets the unbound
        // fields (secondProvinceView, searchContentLayout2, secondFloorLayout) that the listeners
        // below use; that order must hold.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homepage2, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        showBannerView(contentView);
        // Both loads report back through showBanners and showLoves.
        presenter.loadBanner(MyApp.getAppContext());
        presenter.loadLove(MyApp.getAppContext());

        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            // t is the new vertical scroll offset and old_t the previous one.
            @Override
            public void onScroll(int l, int t, int old_l, int old_t) {
                // The floating tabs and pager scrolling turn on only once the top edge of the hot
                // title is clipped, meaning it has scrolled under the top of the scroll view.
                if (isViewAtTop(hotTitleView)){
                    floatingTitleView.setVisibility(View.GONE);
                    mViewpager.setScrollble(false);
                }else {
                    floatingTitleView.setVisibility(View.VISIBLE);
                    mViewpager.setScrollble(true);
                }
                //获取headerLayout的高度
                final int headerLayoutHeight = secondFloorLayout.getHeight();
                // At the very top the title bar is transparent and the status bar uses light text;
                // scrollState 1 records this for onHiddenChanged.
                if (t == 0) {
                    mTitleBar1.setAlpha(0);
                    scrollState = 1;
                    ((MainActivity) getActivity()).mImmersionBar.statusBarDarkFont(false).init();

                } else if (t > 0) {
                    //向上滚动
                    if (t - old_t <= 0) {
                        // When moving up and back inside the header height, a set headerExpanded
                        // flag runs expandHeader once and clears the flag, so it does not run
                        // again on each scroll event.
                        if (t <= headerLayoutHeight) {
                            if (headerExpanded) {
                                expandHeader();
                                headerExpanded = false;
                            }
                        }
                    }
                    //向下滚动
                    if (t - old_t > 0) {
                        // When moving down past the header height with the flag clear,
                        // collapseHeader runs once and the flag is set; between the two calls the
                        // flag makes them take turns.
                        if (t >= headerLayoutHeight) {
                            if (!headerExpanded) {
                                collapseHeader();
                                headerExpanded = true;
                            }
                        }
                    }

                    if (t <= headerLayoutHeight) {

                        // Alpha grows linearly across the header: with a header 200 px tall, t =
                        // 100 gives alpha 0.5 and t = 200 gives 1.
                        float percent = (float) t / headerLayoutHeight;
                        mTitleBar1.setAlpha(Math.abs(percent));
                    } else {
                        mTitleBar1.setAlpha(1);

                    }
                    // Any offset above 0 switches to dark status bar text and scrollState 2.
                    scrollState = 2;
                    ((MainActivity) getActivity()).mImmersionBar.statusBarDarkFont(true).init();

                }
            }
        });
        floatingActionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The button hides while the dialog is open; the dialog's dismiss listener shows
                // it again.
                showUploadEvidenceDialog();
                floatingActionButton.setVisibility(View.GONE);
            }
        });
        secondProvinceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), ChangeCityActivity.class);
                startActivity(intent);
            }
        });
        searchContentLayout2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Search opens only after showLoves has stored loveData. The category data is
                // passed as the "searchType" extra.
                if (loveData != null){
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("searchType",loveData);
                    startActivity(intent);
                }
            }
        });
        goSecondFloor2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reveals the header section and swaps this button for goSecondFloor1, also
                // logging an analytics event.
                MobclickAgent.onEvent(getContext(), "banner_scroll_down");
                mScrollView_header.setVisibility(View.VISIBLE);
                goSecondFloor2.setVisibility(View.GONE);
                goSecondFloor1.setVisibility(View.VISIBLE);

            }
        });
        goSecondFloor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays open until a "hotDataLoadFinish" event reaches onEvent.
                loadingDialog.show();
                EventBus.getDefault().post(new QueryParams("hotDataRefresh"));
            }
        });
        // Registered once the views are bound, so a sticky event delivered now finds them.
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * Finds views inside the title bar's content layout and the inflated page, sizes the status
     * bar spacer, sets up the category row, and decides whether the first-run dialog opens.
     */
    @Override
    public void showBannerView(View view) {
        provinceView = mTitleBar1.getContentLayout().findViewById(R.id.homepage_header1_province);
        searchContentLayout = mTitleBar1.getContentLayout().findViewById(R.id.homepage_header1_contentLy);
        searchHintView = mTitleBar1.getContentLayout().findViewById(R.id.homepage_header1_contentView);
        provinceArrow = mTitleBar1.getContentLayout().findViewById(R.id.homepage_header1_provinceImg);
        secondProvinceView = view.findViewById(R.id.homepage_header_province2);
        TextView statusHightView = view.findViewById(R.id.homepage_header_status);
        searchContentLayout2 = view.findViewById(R.id.homepage_header_contentLy2);
        searchHintView2 = view.findViewById(R.id.homepage_header_contentView2);
        secondFloorLayout = view.findViewById(R.id.homepage_header_showSecondFloor);
        // The spacer takes the status bar's height so the header content begins below it.
        statusHightView.setHeight(StatusBarUtils.getStatusBarHeight(getContext()));
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        mLoveRecyclerView.setLayoutManager(layoutManager);
        loveAdapter = new LoveAdapter();
        mLoveRecyclerView.setAdapter(loveAdapter);
        // "homepage_window" defaults to true, so the dialog opens on first use; after one
        // dismissal the stored false shows the floating button in its place.
        if (SPUtils.getInstance().getBoolean("homepage_window", true)){
            showUploadEvidenceDialog();
        }else {
            floatingActionButton.setVisibility(View.VISIBLE);

        }
        // The stored city, or this placeholder before any is stored, is shown until a
        // "locationSuccess" or "cityChanged" event updates it.
        secondProvinceView.setText(SPUtils.getInstance().getString("city_name","北京市"));
        provinceView.setText(SPUtils.getInstance().getString("city_name","北京市"));
        searchHintView2.setHint(SPUtils.getInstance().getString("searchPlaceholder","搜#美食#试试"));
        searchHintView.setHint(SPUtils.getInstance().getString("searchPlaceholder","搜#美食#试试"));

        // Created here so that it exists before goSecondFloor1 can be clicked or
        // "hotDataLoadFinish" can arrive.
        loadingDialog = new LoadingDialog(getContext());


    }

    /**
     * Hides the province label and arrow so the search box fills the title bar at full width, with
     * a 300 ms auto transition on the search layout.
     */
    private void collapseHeader() {
        provinceView.setVisibility(View.GONE);
        provinceArrow.setVisibility(View.GONE);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) searchContentLayout.getLayoutParams();
        linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        searchContentLayout.setLayoutParams(linearLayoutParams);
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(300);
        TransitionManager.beginDelayedTransition(searchContentLayout, autoTransition);
    }

    /**
     * Shows the province label and arrow again and gives the search box weight 1, so it shares the
     * row with them.
     */
    private void expandHeader() {
        provinceView.setVisibility(View.VISIBLE);
        provinceArrow.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) searchContentLayout.getLayoutParams();
        linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayoutParams.weight = 1;
        searchContentLayout.setLayoutParams(linearLayoutParams);
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(300);
        TransitionManager.beginDelayedTransition(searchContentLayout, autoTransition);
    }

    /**
     * Set by collapseHeader's branch and cleared by expandHeader's branch in the scroll listener.
     */
    private boolean headerExpanded;
    /**
     * 1 while the page sits at scroll offset 0, 2 once it has scrolled; onHiddenChanged reads it
     * to restore the status bar font.
     */
    private int scrollState = 1;

    /**
     * Shows a full-width, centred dialog offering to upload evidence; all three buttons close it,
     * and the "right now" button first posts "goUploadEvidence" for another subscriber to handle.
     */
    private void showUploadEvidenceDialog(){
        final Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.window_main_upload_evidence, null);
        SelectorTextView close1 = dialogView.findViewById(R.id.upload_evidence_close1);
        ImageView closeView = dialogView.findViewById(R.id.upload_evidence_close);
        TextView rightNow = dialogView.findViewById(R.id.upload_evidence_rightNow);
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
        rightNow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EventBus.getDefault().post(new QueryParams("goUploadEvidence"));
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);

        // The layout params are read only after setContentView; a view inflated with a null root
        // has none until it is added to a parent.
        ViewGroup.LayoutParams dialogViewParams = dialogView.getLayoutParams();
        dialogViewParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(dialogViewParams);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);

        // Touching outside does not close the dialog, so it closes through its buttons.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Every dismissal shows the floating button and stores false under "homepage_window", so
        // the dialog will not open by itself again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                floatingActionButton.setVisibility(View.VISIBLE);

                SPUtils.getInstance().put("homepage_window",false);
            }
        });
    }

    @Override
    public void showBanners(HomepageBannerModel.DataBean bannerData) {
        bannerViewPager.setPageMargin(20);
        bannerViewPager.setOffscreenPageLimit(3);
        bannerViewPager.setPageTransformer(true, new FadePageTransformer());
        bannerViewPager.setAdapter(new BannerPagerAdapter(bannerData.getList()));
    }


    @Override
    public void showLoves(HomepageLoveModel.DataBean data) {
        this.loveData = data;
        categoryNames = new String[data.getList().size()];
        for (int i = 0;i<data.getList().size();i++){
            categoryNames[i] = data.getList().get(i).getName2();
        }
        // Exactly one item, index 0, starts selected, so only the first category shows its border.
        for (int i = 0;i<data.getList().size();i++){
            if (i == 0){
                data.getList().get(i).setSelect(true);
            }
            else {
                data.getList().get(i).setSelect(false);
            }
        }
        loveAdapter.replaceData(data.getList());
        // The custom scroller is attached before the adapter is set, so page changes use its
        // scrolling.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getContext());
        viewPagerScroller.attachToViewPager(mViewpager);
        mViewpager.setAdapter(new LovePagerAdapter(getChildFragmentManager(),data.getList(),refreshLayout));
        bannerViewPager.setOffscreenPageLimit(1);
        // The tabs take their titles from categoryNames, one per page of mViewpager.
        floatingTitleView.setViewPager(mViewpager,categoryNames);
        mViewpager.setOffscreenPageLimit(1);
        floatingTitleView.setCurrentTab(0);
        loveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                floatingTitleView.setCurrentTab(position);
                for (int i = 0;i<data.getList().size();i++){
                    if (i == position){
                        data.getList().get(i).setSelect(true);
                    }  else {
                        data.getList().get(i).setSelect(false);

                    }
                }
                loveAdapter.replaceData(data.getList());
                mLoveRecyclerView.smoothScrollToPosition(position);

            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is handed to the AutoViewpager, and the category id is logged as a
                // "video_class" analytics event.
                mViewpager.setCurrentPosition(position);
                MobclickAgent.onEvent(getContext(), "video_class", loveData.getList().get(position).getId() + "");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden == false){
            if (scrollState == 1){
                ((MainActivity)getActivity()).mImmersionBar.statusBarDarkFont(false).init();

            }else {
                scrollState = 2;
                ((MainActivity)getActivity()).mImmersionBar.statusBarDarkFont(true).init();

            }
        }
    }

    /**
     * Sticky, so a matching event posted before register still arrives; priority 1 puts this
     * subscriber ahead of default-priority ones on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky =true,priority = 1)
    public void onEvent(QueryParams queryParams) {
        switch (queryParams.getKey()) {
            case "FirstPullDown":
                mScrollView_header.setVisibility(View.VISIBLE);
                break;
            case "locationSuccess":
                // An automatic location replaces the city only if the user has not picked one; it
                // copies the located name and code into the stored "city_name" and "city_code".
                if (!SPUtils.getInstance().getBoolean("manual_select_city")){
                    String name = SPUtils.getInstance().getString("real_city_name","北京市");
                    secondProvinceView.setText(name);
                    SPUtils.getInstance().put("city_name",name);
                    SPUtils.getInstance().put("city_code",SPUtils.getInstance().getString("real_city_code","131"));
                }
                break;
            case "cityChanged":
                // A city picked by the user is stored, marked as manual so later "locationSuccess"
                // events leave it alone, and announced to others as "cityChanged2".
                CityModel.DataBean.ChinaBean.ListBean city = queryParams.getCity();
                secondProvinceView.setText(city.getName());
                SPUtils.getInstance().put("city_code",city.getCode());
                SPUtils.getInstance().put("city_name",city.getName());
                SPUtils.getInstance().put("manual_select_city", true);
                EventBus.getDefault().post(new QueryParams("cityChanged2"));
                break;
            case "searchHintRefresh":
                searchHintView2.setHint(SPUtils.getInstance().getString("searchPlaceholder","搜#美食#试试"));
                break;
            case "changeHomepageVideoLocation":
                // The target is the hot title's top within its parent plus 5 px plus the page
                // value from the event; for example a top of 800 and a page of 300 scroll to 1105.
                int top = hotTitleView.getTop() + 5;
                int page = queryParams.getPage();
                LogUtils.i("123123123123124",top+ "");
                final int scrollY = top +page;
                if (mScrollView !=null){
                    // Posting runs the scroll after the pending layout pass instead of inside this
                    // event call.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, scrollY);
                        }
                    });
                }
                break;
            case "hotDataLoadFinish":
                loadingDialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Returns true when the top of the view's visible rectangle is its own top edge, meaning
     * nothing above it is cut off.
     */
    private boolean isViewAtTop(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.top == 0;
    }

    /**
     * Does nothing if the view is already visible; otherwise shows it and attaches an animation
     * that slides it from one of its own heights above down into place over the given duration.
     */
    public void slideInView(View view, long duration) {
        if (view.getVisibility() == view.VISIBLE) return;
        view.setVisibility(view.VISIBLE);

        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animate.setDuration(duration);
        view.clearAnimation();
        view.setAnimation(animate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The EventBus registration ends with the views, before they are unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    //轮播图适配器
    private class BannerPagerAdapter extends PagerAdapter {
        private List<HomepageBannerModel.DataBean.ListBean> bannerList;

        public BannerPagerAdapter(List<HomepageBannerModel.DataBean.ListBean> bannerList) {
            this.bannerList = bannerList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            ImageLoaderManager.getInstance().request(bannerList.get(position).getUrl())
                    .placeholder(R.mipmap.default_banner)
                    .error(R.mipmap.default_banner)
                    .centerCrop()
                    .roundedCorners(5)
                    .into(imageView);
            container.addView(imageView);
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes it directly.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pages fade to alpha 0.5 at one page away or more. For example, position -0.5 gives 0.75,
     * position 0 gives 1, and position 0.5 gives 0.75.
     */
    private class FadePageTransformer implements ViewPager.PageTransformer {
        private static final float DEFAULT_ALPHA = 0.5f;
        /**
         * The lowest alpha a page reaches, once it is a full page or more away from the centre.
         */
        private float alpha = DEFAULT_ALPHA;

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
     * A raw BaseQuickAdapter, so convert gets each item as Object and casts it to a category
     * before binding.
     */
    private class LoveAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindLoveItem(helper, (HomepageLoveModel.DataBean.ListBean) item);
        }

        public LoveAdapter() {
            super(R.layout.adapter_homepage_love);
        }

        /**
         * Sets the title and rounded image; the border view is shown only for the item whose
         * select flag is set.
         */
        protected void bindLoveItem(BaseViewHolder helper, HomepageLoveModel.DataBean.ListBean loveModel) {
            helper.setText(R.id.homepage_love_title,loveModel.getName2());
            ImageLoaderManager.getInstance().request(loveModel.getImageUrl())
                    .roundedCorners(5)
                    .into(helper.getView(R.id.homepage_love_img));
            if (loveModel.isSelect()){
                helper.setVisible(R.id.homepage_love_img_border,true);
            }
            else {
                helper.setVisible(R.id.homepage_love_img_border,false);

            }
        }
    }

    /**
     * Builds one HomepageChildFragment per category, handing it the pager, the category id, its
     * position and the shared refresh layout.
     */
    private class LovePagerAdapter extends FragmentStatePagerAdapter {

        private List<HomepageLoveModel.DataBean.ListBean> dataList;
        private SmartRefreshLayout refreshLayout;
        public LovePagerAdapter(FragmentManager fm, List<HomepageLoveModel.DataBean.ListBean> dataList, SmartRefreshLayout refreshLayout) {
            super(fm);
            this.dataList = dataList;
            this.refreshLayout = refreshLayout;
        }

        @Override
        public Fragment getItem(int position) {
            return HomepageChildFragment.newInstance(mViewpager,dataList.get(position).getId(),position,refreshLayout);
        }

        @Override
        public int getCount() {
            // The count comes from categoryNames, which showLoves sizes to the same list held in
            // dataList.
            return categoryNames.length;
        }
    }

}
