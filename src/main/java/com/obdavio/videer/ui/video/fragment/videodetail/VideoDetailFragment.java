/*
 * Shows the detail page for one video inside a paged host: title, tags, address, a blurred cover
 * background, a small static map, a full-size map that expands over it with navigation to external
 * map apps, and a two-column grid of recommended videos. The video to show arrives as a sticky
 * EventBus event that stores its id, cover and selected flag. onResume then asks the presenter to
 * load the detail, the cover and, when selected, the recommendations, and the results come back
 * through the show* callbacks. showVideoDetail starts both maps, and each is finished by a Handler
 * runnable that polls until its map is ready. Scroll progress and title-bar changes are posted
 * back out as EventBus events, and a goRightNow event queues the map to open expanded as soon as
 * it can.
 */
package com.obdavio.videer.ui.video.fragment.videodetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.Navigator;
import app.config.ServerUrls;

import app.image.ImageLoaderManager;

import app.util.DensityUtil;
import app.util.DeviceInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.model.VideoPlayModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.video.VideoPlayActivity;
import com.obdavio.videer.ui.video.VideoPlayRecommendActivity;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.obdavio.videer.widget.GridSpacingDecoration;
import com.obdavio.videer.widget.MyScrollView;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.recyclerviewmanager.AutoGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the detail contract: the presenter from BaseMvpFragment loads data and
 * reports back through showVideoDetail, showBitmap, showRecommendList and showError, and the map
 * methods of the contract are also invoked from this class.
 */
@SuppressLint("ValidFragment")
public class VideoDetailFragment extends BaseMvpFragment<VideoDetailContract.VideoDetailView, VideoDetailPresenterImpl>
        implements VideoDetailContract.VideoDetailView {

    @BindView(R.id.videoDetail_parent)
    RelativeLayout parent;
    @BindView(R.id.videoDetail_content)
    TextView mContentView;
    @BindView(R.id.videoDetail_tag)
    TextView mTagsView;
    @BindView(R.id.videoDetail_mapView)
    TextureMapView mapView;
    @BindView(R.id.videoDetail_address)
    TextView addressView;
    @BindView(R.id.videoDetail_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.videoDetail_scrollView)
    MyScrollView scrollView;
    @BindView(R.id.videoDetail_recommendLy)
    LinearLayout recommendLy;
    /**
     * Shown by expandMap and set to GONE only after collapseMap's animation ends.
     */
    @BindView(R.id.videoDetail_mapView2Ly)
    LinearLayout mapView2Ly;
    /**
     * Container for the SupportMapFragment added by initBigMap; this is the view the expand and
     * collapse animations scale.
     */
    @BindView(R.id.videoDetail_mapView2)
    FrameLayout mapView2;
    @BindView(R.id.videoDetail_mapView2_address)
    TextView mapView2Address;

    Unbinder unbinder;

    private RecommendAdapter adapter;
    /**
     * Top of the title view, captured once after the first layout; it is only logged while
     * scrolling.
     */
    private int contentTop;
    /**
     * Set by the videoChanged event and passed as is to the presenter; it stays -1 until such an
     * event arrives.
     */
    private long videoId = -1;
    /**
     * Cover to blur for the background; it is the placeholder URL until videoChanged supplies one.
     */
    private String coverUrl = ServerUrls.placeholderImageUrl;
    /**
     * When true, onResume shows the recommend section and loads it; otherwise the section is
     * hidden.
     */
    private boolean selected;
    private SupportMapFragment mapFragment;
    /**
     * Set by the goRightNow event to request the big map. expandMap consumes it and clears it, and
     * it is also cleared when the page is hidden.
     */
    private boolean pendingMap;
    /**
     * True between expandMap and collapseMap; while true, onResume skips reloading the page, so
     * the open map is not reset.
     */
    private boolean mapExpanded;
    /**
     * Runs the map runnables posted by initSmallMap and initBigMap; onDestroyView drops those
     * still queued, as the views they touch are unbound there.
     */
    private final Handler handler = new Handler();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here delivers any sticky QueryParams already posted, so videoChanged can set
        // videoId before the first onResume; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play_content, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must run before the adapter listeners below, because the adapter is created inside
        // initRecommendList.
        initRecommendList(rootView);
        // Opens the recommend player with the whole current list and the tapped index, so that
        // screen can page through the same items, and logs an analytics event.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), VideoPlayRecommendActivity.class);
                VideoPlayIntentModel model = new VideoPlayIntentModel();
                model.setType(2);
                model.setPlayPosition(position);
                model.setVideoList(VideoDetailFragment.this.adapter.getData());
                intent.putExtra(Navigator.videoPlayExtra, model);
                startActivity(intent);
                MobclickAgent.onEvent(VideoDetailFragment.this.getContext(), "recommendation");
            }
        });
        // Only the delete button registered in convert triggers this; the item is dropped from the
        // local list and nothing is sent to the presenter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoDetailFragment.this.adapter.remove(position);
            }
        });
        // Turns vertical scroll into a value from 0 to 255 and posts it as videoDetailScroll. The
        // value is 0 up to 5px, 255 above 200px, and linear in between with integer division:
        // scrollY 102 gives (102 - 5) * 255 / 195 = 126. At 200 the formula gives exactly 255, so
        // the two ranges meet without a jump. It reads scrollView.getScrollY() rather than the
        // callback arguments.
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int oldX, int scrollY, int oldY) {
                LogUtils.i("1235435435", mContentView.getTop() + "," + contentTop);
                int scrolledY;
                if (scrollView.getScrollY() > 5) {
                    if (scrollView.getScrollY() > 200) {
                        scrolledY = 255;
                    } else {
                        scrolledY = (scrollView.getScrollY() - 5) *
                                255 / 195;
                    }
                } else {
                    scrolledY = 0;
                }
                EventBus.getDefault().post(new QueryParams("videoDetailScroll", scrolledY));
            }
        });
        return rootView;
    }

    @Override
    public void initRecommendList(View root) {
        // Two columns with 15dp spacing, converted to pixels for the decoration.
        mRecyclerView.setLayoutManager(new AutoGridLayoutManager(getContext(), 2));
        GridSpacingDecoration decoration = new GridSpacingDecoration(DensityUtil.dip2px(getContext(), 15), 2);
        adapter = new RecommendAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decoration);
        // Records the title's top after the first full layout, when getTop has a real value, then
        // removes itself so the value is taken only once.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentTop = mContentView.getTop();
                mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @OnClick({R.id.videoDetail_seeDetail, R.id.videoDetail_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.videoDetail_refresh:
                // Reloads only the recommendations for the current videoId; the rest of the page
                // is left as it is.
                presenter.loadRecommendList(MyApp.getAppContext(), videoId);
                break;
            case R.id.videoDetail_seeDetail:
                // Closes the big map and posts changeTitleBar with "2", the counterpart of the "1"
                // that expandMap posts.
                collapseMap();
                EventBus.getDefault().post(new QueryParams("changeTitleBar","2"));
                break;
        }
    }

    @Override
    public void showVideoDetail(VideoPlayModel.DataBean model) {
        mContentView.setText(model.getTitle());
        addressView.setText(model.getAddress());
        mapView2Address.setText(model.getAddress());
        // Both maps are rebuilt for every detail response; getMapAddress must be
        // "latitude,longitude" as initSmallMap requires.
        initSmallMap(model.getMapAddress(), R.id.videoDetail_mapView);
        initBigMap(model.getMapAddress());

        // Joins the tags as #tag# with two spaces between them and none after the last, so
        // ["a","b"] gives "#a#  #b#". An empty list sets empty text, and null leaves the previous
        // text in place.
        List<String> tags = model.getLabelNameList();
        if (tags != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                if (i == tags.size() - 1) {
                    builder.append("#" + tags.get(i) + "#");
                } else {
                    builder.append("#" + tags.get(i) + "#  ");
                }
            }
            mTagsView.setText(builder.toString());
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The blur runs on the calling thread before the hop, so only the view update runs on the
        // main thread.
        final Bitmap blurred = ImageUtils.fastBlur(bitmap, 1, 20, true);
        // UI changes are posted to the main thread because this callback may arrive on another
        // thread. The page may have been left by then: no activity here, or no view there.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // parent is null once onDestroyView has unbound the views, so a late callback
                // changes nothing.
                if (parent == null) {
                    return;
                }
                parent.setBackground(new BitmapDrawable(getResources(), blurred));
                // 0xB3000000 is black with alpha 0xB3 (179 of 255), which darkens the blurred
                // background behind the text.
                scrollView.setBackgroundColor(0xB3000000);
            }
        });
    }

    @Override
    public void showRecommendList(boolean success, VideoModel.DataBean data, String errorMsg) {
        // On failure the current list is kept and errorMsg is not shown.
        if (success) {
            adapter.replaceData(data.getList());
        }
    }

    @Override
    public void initSmallMap(String position, final int viewId) {
        // position must be "latitude,longitude". Without a comma coordinates[1] throws, and a
        // non-numeric part throws NumberFormatException.
        final String[] coordinates = position.split(",");
        LatLng point = new LatLng(Double.valueOf(coordinates[0]), Double.valueOf(coordinates[1]));

        MapStatus.Builder builder = new MapStatus.Builder();   // 设置缩放中心点；缩放比例；
        builder.target(point);
        builder.overlook(-20f).zoom(15f);
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker);
        final OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmapDescriptor);
        // The map may not exist yet, so the runnable re-posts itself every 500 ms until getMap
        // returns one, then configures it once. Scroll and zoom gestures are turned off, so the
        // small map stays a fixed preview and a tap on it opens the big map.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapView.getMap() == null) {
                    handler.postDelayed(this, 500);
                } else {
                    mapView.getMap().setMapStatus(mapStatusUpdate);
                    mapView.getMap().addOverlay(overlayOptions);
                    mapView.showScaleControl(false);
                    mapView.showZoomControls(false);
                    UiSettings uiSettings = mapView.getMap().getUiSettings();
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setScrollGesturesEnabled(false);
                    uiSettings.setZoomGesturesEnabled(false);
                    // A goRightNow request that arrived before the map was ready is carried out
                    // here.
                    if (pendingMap) {
                        expandMap();
                    }
                    mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            expandMap();
                            // playModel is a static field of the player screen; the analytics
                            // event is logged only when it is set.
                            if (VideoPlayActivity.playModel != null) {
                                MobclickAgent.onEvent(getContext(), "video_detail_page", videoId + "," + VideoPlayActivity.playModel.getGroupId());
                            }
                        }

                        @Override
                        public boolean onMapPoiClick(MapPoi mapPoi) {
                            return false;
                        }
                    });
                }
            }
        }, 500);
    }

    /**
     * Builds the full-size map as a child SupportMapFragment with the same centre, tilt and zoom
     * as the small map, so it requires the same "latitude,longitude" format. Replacing by
     * container leaves a single map fragment there, even when showVideoDetail runs again. The
     * runnable polls getMapView every 500 ms and adds the marker and info window only once it is
     * non-null.
     */
    @Override
    public void initBigMap(String position) {
        final String[] coordinates = position.split(",");

        MapStatus.Builder builder = new MapStatus.Builder();   // 设置缩放中心点；缩放比例；
        final LatLng point = new LatLng(Double.valueOf(coordinates[0]), Double.valueOf(coordinates[1]));

        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker);
        final OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmapDescriptor);

        builder.target(point);
        builder.overlook(-20f).zoom(15f);
        mapFragment = SupportMapFragment.newInstance(new BaiduMapOptions().mapStatus(builder.build()));
        getChildFragmentManager().beginTransaction().replace(R.id.videoDetail_mapView2, mapFragment, "map_fragment2").commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapFragment.getMapView() == null) {
                    handler.postDelayed(this, 500);
                } else {
                    mapFragment.getBaiduMap().addOverlay(overlayOptions);
                    // The info window shows the address read from addressView at the moment the
                    // map becomes ready. Its navigation button offers the two external map apps,
                    // each given the unconverted marker point.
                    View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.window_map_marker,null);
                    TextView address = infoWindow.findViewById(R.id.window_mapMarker_address);
                    address.setText(addressView.getText().toString());
                    infoWindow.findViewById(R.id.window_mapMarker_navigation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ActionSheetDialog(getContext()).builder()
                                    .isTitleShow(true)
                                    .setCancelable(true)
                                    .addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            navigateBaidu(point, addressView.getText().toString());
                                            MobclickAgent.onEvent(getContext(), "navigation");
                                        }
                                    })
                                    .addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            navigateAmap(point, addressView.getText().toString());
                                            MobclickAgent.onEvent(getContext(), "navigation");
                                        }
                                    }).show();
                        }
                    });
                    // A negative y offset lifts the window above the marker: with a 60px marker
                    // bitmap the window sits 70px above the point.
                    InfoWindow mInfoWindow = new InfoWindow( infoWindow, point, -bitmapDescriptor.getBitmap().getHeight() -10);
                    mapFragment.getBaiduMap().showInfoWindow(mInfoWindow);
                }
            }
        }, 500);
    }

    @Override
    public void expandMap() {
        mapExpanded = true;
        pendingMap = false;
        mapView2Ly.setVisibility(View.VISIBLE);
        mapView2.setPivotX(BaseActivity.screenWidth / 2);
        int[] viewLocation = new int[2];
        mapView.getLocationOnScreen(viewLocation);
        mapView2.setPivotY(viewLocation[1] + mapView.getLayoutParams().height / 2);

        float scaleX = (float) mapView.getWidth() / BaseActivity.screenWidth;
        float scaleY = (float) mapView.getLayoutParams().height / BaseActivity.screenHeight;
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder build = animatorSet.play(ObjectAnimator.ofFloat(mapView2, View.SCALE_X, scaleX, 1));
        build.with(ObjectAnimator.ofFloat(mapView2, View.SCALE_Y, scaleY, 1));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // Tells listeners the map is open by posting changeTitleBar "1".
        EventBus.getDefault().post(new QueryParams("changeTitleBar","1"));
    }

    @Override
    public void collapseMap() {
        mapExpanded = false;
        mapView2.setPivotX(BaseActivity.screenWidth / 2);
        int[] viewLocation = new int[2];
        mapView.getLocationOnScreen(viewLocation);
        mapView2.setPivotY(viewLocation[1] + mapView.getLayoutParams().height / 2);

        float scaleX = (float) mapView.getWidth() / BaseActivity.screenWidth;
        float scaleY = (float) mapView.getLayoutParams().height / BaseActivity.screenHeight;
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder build = animatorSet.play(ObjectAnimator.ofFloat(mapView2, View.SCALE_X, 1, scaleX));
        build.with(ObjectAnimator.ofFloat(mapView2, View.SCALE_Y, 1, scaleY));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mapView2Ly.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Starts the Baidu map app with a directions intent, parsed from an intent URI, to the given
     * point and name. When that package is not installed, it shows a toast and opens the app's
     * store page instead.
     */
    private void navigateBaidu(LatLng origination, String destination) {
        if (DeviceInfo.isAppInstalled(getContext(), "com.baidu.BaiduMap")) {
            Intent intent = null;
            try {
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + origination.latitude + "," + origination.longitude + "|name:" + destination +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent); //启动调用
        } else {
            ToastUtils.showShort("您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Converts the point with convertCoordinate before building the route URL, because the
     * com.autonavi.minimap app takes dlat and dlon in its own coordinate system. The name is
     * appended exactly as passed. When the app is missing, it shows a toast and opens the store
     * page, as navigateBaidu does.
     */
    private void navigateAmap(LatLng origination, String destination) {
        if (DeviceInfo.isAppInstalled(getContext(), "com.autonavi.minimap")) {
            LatLng point = convertCoordinate(origination.latitude, origination.longitude);
            String url = "androidamap://route?sourceApplication=amap"
                    + "&dlat=" + point.latitude
                    + "&dlon=" + point.longitude
                    + "&dname=" + destination
                    + "&dev=0&t=0";
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            ToastUtils.showShort("您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Shifts the point by fixed offsets, converts it to polar form with small sine and cosine
     * corrections to radius and angle, and converts it back to longitude and latitude. The result
     * depends only on the two inputs.
     */
    private LatLng convertCoordinate(double latitude, double longitude) { //百度坐标 转 高德坐标
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double tempLongitude = z * Math.cos(theta);
        double tempLatitude = z * Math.sin(theta);
        return new LatLng(tempLatitude, tempLongitude);
    }

    /**
     * Sticky, with priority 1, and delivered on the main thread, so fields can be set and views
     * touched directly. videoChanged only stores state, and the next onResume uses that state to
     * load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams params) {
        switch (params.getKey()) {
            case "videoChanged": {
                VideoModel.DataBean.ListBean video = params.getVideo();
                this.videoId = video.getId();
                this.coverUrl = video.getCoverUrl();
                this.selected = params.isSelected();
                break;
            }
            // Only queues the request; expandMap runs later, from onResume or once the small map
            // is ready.
            case "goRightNow":
                pendingMap = true;
                break;
            case "hideMap2":
                collapseMap();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if(!isVisibleToUser) {
            onPause();
            pendingMap = false;
        }
    }

    /**
     * Loads only when visible and not expanded, so an open big map is not reset by a reload; the
     * map lifecycle calls are forwarded either way. Any exception is printed and the method
     * returns normally.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getUserVisibleHint() && !mapExpanded) {
                presenter.loadVideoDetail(MyApp.getAppContext(), videoId);
                presenter.loadCoverImage(coverUrl);
                if (selected) {
                    recommendLy.setVisibility(View.VISIBLE);
                    presenter.loadRecommendList(MyApp.getAppContext(), videoId);
                } else {
                    recommendLy.setVisibility(View.GONE);
                }
                if (pendingMap) {
                    expandMap();
                }
            }
            if (mapView != null) {
                mapView.onResume();
            }
            if (mapFragment != null) {
                mapFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mapFragment != null) {
            mapFragment.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Each cell shows the cover, center-cropped with rounded corners, and the praise count. It
     * also registers its delete button for the child click listener set in onCreateView.
     */
    private class RecommendAdapter extends BaseQuickAdapter<VideoModel.DataBean.ListBean, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.adapter_video_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
            ImageLoaderManager.getInstance().request(item.getCoverUrl())
                    .centerCrop()
                    .roundedCorners(5)
                    .into((ImageView) helper.getView(R.id.videoRecommend_thumb));
            helper.setText(R.id.videoRecommend_zanNum, "" + item.getPraiseNum());
            helper.addOnClickListener(R.id.videoRecommend_delete);
        }
    }
}
