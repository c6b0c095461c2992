/*
 * Shows the details of one video: title, tags and address, a small locked map with a marker that
 * expands into a full map with a navigation popup, a blurred cover as background, and a two-column
 * grid of recommended videos. Sticky event-bus events set which video to show and whether the map
 * should open. onResume, while the page is visible and the map is collapsed, asks the presenter to
 * load details, cover and recommendations. The presenter answers through showVideoDetail,
 * showBitmap, showRecommendList and showError. Map setup waits for the map views by polling on
 * handler, and onDestroyView stops that polling before the views are unbound.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obdavio.videer.ui.video.VideoPlayRecommendActivity;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.obdavio.videer.widget.GridSpacingDecoration;
import com.obdavio.videer.widget.ItemParams;
import com.obdavio.videer.widget.MyScrollView;
import com.obdavio.videer.widget.recyclerviewmanager.AutoGridLayoutManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import app.config.Navigator;
import app.image.ImageLoaderManager;
import app.util.DensityUtil;
import app.util.DeviceInfo;

import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class VideoDetailRecommendFragment extends BaseMvpFragment<VideoDetailContract.VideoDetailView, VideoDetailPresenterLegacy>
        implements VideoDetailContract.VideoDetailView {

    /**
     * Id of the video shown. It is set only by a "videoChanged" event and is 0 before one arrives,
     * yet every presenter load sends it.
     */
    private long videoId;

    /**
     * Cover image URL from the same event; showBitmap blurs the loaded image into the page
     * background.
     */
    private String coverUrl;
    private boolean hasRecommend;//视频详情里面，是否含有相关视频推荐
    /**
     * Set by a "goRightNow" event and cleared when the page becomes invisible; onResume and the
     * small-map setup expand the map while it is true.
     */
    private boolean pendingMapShow;//是否准备在适当的时机展开地图
    /**
     * True between expandMap and collapseMap. While it is true, onResume skips reloading, since a
     * reload would replace the big map through showVideoDetail.
     */
    private boolean mapExpanded;//地图组件是否已经展开

    @BindView(R.id.videoDetail_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.videoDetail_content)
    TextView mContentView;
    @BindView(R.id.videoDetail_tag)
    TextView mTagsView;

    @BindView(R.id.videoDetail_address)
    TextView addressView;

    @BindView(R.id.videoDetail_mapView)
    TextureMapView mapView;
    @BindView(R.id.videoDetail_mapView2)
    FrameLayout mapView2;
    @BindView(R.id.videoDetail_mapView2Ly)
    LinearLayout mapView2Ly;
    @BindView(R.id.videoDetail_mapView2_address)
    TextView mapView2Address;

    @BindView(R.id.videoDetail_parent)
    RelativeLayout parent;
    @BindView(R.id.videoDetail_recommendLy)
    LinearLayout recommendLy;
    @BindView(R.id.videoDetail_scrollView)
    MyScrollView scrollView;


    /**
     * Created in initRecommendList during onCreateView, so it is null before the view exists.
     */
    private VideoDetailRecommendFragment.VideoRecommendAdapter adapter;
    /**
     * Replaced on each initBigMap call; the polled runnable there reads this field, so it works on
     * the newest map.
     */
    private SupportMapFragment mapFragment;
    /**
     * Runs the map runnables posted by initSmallMap and initBigMap; onDestroyView drops those
     * still queued, as the views they touch are unbound there.
     */
    private final Handler handler = new Handler();

    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy. Because onEvent
        // is sticky, the last ItemParams already posted is delivered during this call, so videoId
        // and the flags can be set before the first onResume.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter does not exist until initRecommendList runs, so the listeners below must be
        // set after it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play_content, container, false);
        // Binding must come first, because initRecommendList uses the bound mRecyclerView.
        unbinder = ButterKnife.bind(this, rootView);
        initRecommendList(rootView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stops all players before the player screen opens; that screen gets the whole
                // current list and the tapped position.
                GSYVideoManager.releaseAllVideos();
                Intent intent = new Intent(getContext(), VideoPlayRecommendActivity.class);
                VideoPlayIntentModel intentModel = new VideoPlayIntentModel();
                intentModel.setType(2);
                intentModel.setPlayPosition(position);
                intentModel.setVideoList(VideoDetailRecommendFragment.this.adapter.getData());
                intent.putExtra(Navigator.videoPlayExtra, intentModel);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The delete button removes the item only from this adapter's list; nothing is
                // sent to the presenter.
                VideoDetailRecommendFragment.this.adapter.remove(position);
            }
        });
        return rootView;
    }

    @Override
    public void initRecommendList(View rootView) {
        // Two columns, matching the 2 given to the spacing decoration, with 15 dp converted to
        // pixels as the gap.
        mRecyclerView.setLayoutManager(new AutoGridLayoutManager(getContext(), 2));
        GridSpacingDecoration decoration = new GridSpacingDecoration(DensityUtil.dip2px(getContext(), 15.0F), 2);
        adapter = new VideoRecommendAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decoration);
    }

    @OnClick({R.id.videoDetail_refresh, R.id.videoDetail_seeDetail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.videoDetail_refresh:
                // Reloads only the recommendations for the current videoId; the results arrive in
                // showRecommendList.
                presenter.loadRecommendList(MyApp.getAppContext(), videoId);
                break;
            // Collapses the big map and asks the title bar to switch back. expandMap posts "1"
            // to expand it.
            case R.id.videoDetail_seeDetail:
                collapseMap();
                EventBus.getDefault().post(new ItemParams("changeTitleBar", "2"));
                break;
        }
    }

    @Override
    public void showVideoDetail(VideoPlayModel.DataBean dataBean) {
        mContentView.setText(dataBean.getTitle());//视频内容
        addressView.setText(dataBean.getAddress());//视频地址
        mapView2Address.setText(dataBean.getAddress());

        // Both maps take the same "lat,lng" string. addressView is set first because the big map's
        // popup later copies its text.
        initSmallMap(dataBean.getMapAddress(), R.id.videoDetail_mapView);
        initBigMap(dataBean.getMapAddress());

        List<String> labelNameList = dataBean.getLabelNameList();
        if (labelNameList != null) {
            StringBuilder sb = new StringBuilder();
            // Each label is wrapped in # and all but the last get two trailing spaces: ["food",
            // "park"] gives "#food#  #park#". A null list leaves the previous tags shown; an empty
            // list sets empty text.
            for (int i = 0; i < labelNameList.size(); i++) {
                if (i == labelNameList.size() - 1) {
                    sb.append("#" + labelNameList.get(i) + "#");
                } else {
                    sb.append("#" + labelNameList.get(i) + "#  ");
                }
            }
            mTagsView.setText(sb.toString());
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }


    @Override
    public void showBitmap(Bitmap bitmap) {
        // The blur runs on the calling thread, and only the view updates are posted to the UI
        // thread. The page may have been left by then: no activity here, or no view there.
        final Bitmap blurredBitmap = ImageUtils.fastBlur(bitmap, 1f, 20f, true);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked because unbind in onDestroyView sets the bound fields to null;
                // scrollView below is cleared at the same time.
                if (parent == null) {
                    return;
                }
                parent.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
                // The scroll view paints a translucent black layer (alpha 0xb3 of 0xff) over the
                // blurred background.
                scrollView.setBackgroundColor(0xb3000000);
            }
        });
    }

    @Override
    public void showRecommendList(boolean success, VideoModel.DataBean dataBean, String msg) {
        // When success is false the current list stays unchanged.
        if (success) {
            // replaceData swaps the whole list, so a refresh never appends.
            adapter.replaceData(dataBean.getList());
        }
    }

    @Override
    public void initSmallMap(String mapAddress, final int viewId) {
        // mapAddress must be "latitude,longitude": "31.23,121.47" gives LatLng(31.23, 121.47). A
        // missing comma or a part that is not a number throws before anything is posted.
        final String[] geoAddress = mapAddress.split(",");
        final LatLng latlng = new LatLng(Double.valueOf(geoAddress[0]), Double.valueOf(geoAddress[1]));
        final MapStatus.Builder builder = new MapStatus.Builder();//获取地图展示状态的一个构建器
        builder.target(latlng);//设置地图中心点
        builder.overlook(-20).zoom(15);//设置地图的俯视角度以及缩放级别
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());//放到地图的更新小部件里面去
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker);//定义Maker坐标点
        final OverlayOptions overlayOptions = new MarkerOptions().position(latlng).icon(bitmapDescriptor);//定义地图显示位置
        //由于加载mapView有段等待时间，所以需要延时去显示覆盖物标签
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every 500 ms until the map exists, so the status,
                // marker and gesture locks are applied once, on the first run that finds it.
                if (mapView.getMap() == null) {
                    handler.postDelayed(this, 500);
                } else {
                    mapView.getMap().setMapStatus(mapStatusUpdate);
                    mapView.getMap().addOverlay(overlayOptions);
                    mapView.showScaleControl(false);
                    mapView.showZoomControls(false);
                    UiSettings mapUiSettings = mapView.getMap().getUiSettings();
                    mapUiSettings.setCompassEnabled(false);//关闭指南针图标
                    mapUiSettings.setScrollGesturesEnabled(false);//锁定地图
                    mapUiSettings.setZoomGesturesEnabled(false);//禁止缩放手势
                    // A "goRightNow" event that arrived before the map was ready takes effect
                    // here.
                    if (pendingMapShow) {
                        expandMap();
                    }
                    // With gestures locked, a tap is the only interaction, and it opens the big
                    // map; POI taps return false and are not handled.
                    mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {//监听地图的点击事件
                        @Override
                        public void onMapClick(LatLng latLng) {
                            VideoDetailRecommendFragment.this.expandMap();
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

    @Override
    public void initBigMap(String mapAddress) {
        //此处进行定位显示
        String[] geoAddress = mapAddress.split(",");//通过分割字符来解析出经纬度
        MapStatus.Builder builder = new MapStatus.Builder();
        final LatLng latlng = new LatLng(Double.valueOf(geoAddress[0]), Double.valueOf(geoAddress[1]));
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker);//定义Maker坐标点
        final OverlayOptions overlayOptions = new MarkerOptions().position(latlng).icon(bitmapDescriptor);//定义地图显示位置
        builder.target(latlng);//设置地图中心点
        builder.overlook(-20).zoom(15);//设置地图的俯视角度以及缩放级别
        //定位地图地址具体的显示
        mapFragment = SupportMapFragment.newInstance(new BaiduMapOptions().mapStatus(builder.build()));
        // The big map is a child fragment placed in mapView2, replacing the one of the last load.
        // Its own MapView appears later, so the overlay is added in the polled runnable below.
        getChildFragmentManager().beginTransaction().replace(R.id.videoDetail_mapView2, mapFragment, "map_fragment2").commit();
        //由于加载mapView有段等待时间，所以需要延时去显示覆盖物标签
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same 500 ms polling as initSmallMap, but on the child fragment's MapView, which
                // may still be null right after the asynchronous commit above.
                if (mapFragment.getMapView() == null) {
                    handler.postDelayed(this, 500);
                } else {
                    mapFragment.getBaiduMap().addOverlay(overlayOptions);


                    //自定义的InfoWindow
                    final View windowView = LayoutInflater.from(getContext()).inflate(R.layout.window_map_marker, null);
                    ((TextView) windowView.findViewById(R.id.window_mapMarker_address)).setText(addressView.getText().toString());
                    windowView.findViewById(R.id.window_mapMarker_navigation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //显示一个Sheet框
                            new ActionSheetDialog(VideoDetailRecommendFragment.this.getContext())
                                    .builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            // Each sheet item hands the marker position and the
                                            // shown address to its navigation helper.
                                            navigateWithBaiduMap(latlng, addressView.getText().toString());
                                        }
                                    })
                                    .addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            navigateWithAmap(latlng, addressView.getText().toString());
                                        }
                                    })
                                    .show();
                        }
                    });
                    //创建一个InfoWindow
                    InfoWindow infoWindow = new InfoWindow(windowView, latlng, -bitmapDescriptor.getBitmap().getHeight() - 10);
                    mapFragment.getBaiduMap().showInfoWindow(infoWindow);
                }
            }
        }, 500);
    }


    @Override
    public void expandMap() {
        // Set before the animation starts, so an onResume during it already skips reloading.
        mapExpanded = true;
        mapView2Ly.setVisibility(View.VISIBLE);
        //位置展示
        mapView2.setPivotX(BaseActivity.screenWidth / 2);
        int[] location = new int[2];
        mapView.getLocationOnScreen(location);
        mapView2.setPivotY(location[1] + mapView.getLayoutParams().height / 2);
        float scaleX = (float) mapView.getWidth() / BaseActivity.screenWidth;
        float scaleY = (float) mapView.getLayoutParams().height / BaseActivity.screenHeight;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(mapView2, View.SCALE_X, scaleX, 1f))
                .with(ObjectAnimator.ofFloat(mapView2, View.SCALE_Y, scaleY, 1f));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // The title bar switches with value "1". Collapsing through seeDetail sends "2";
        // collapsing through "hideMap2" sends nothing.
        EventBus.getDefault().post(new ItemParams("changeTitleBar", "1"));
    }

    @Override
    public void collapseMap() {
        // Same pivot and scale values as expandMap, run in reverse.
        mapExpanded = false;
        mapView2.setPivotX(BaseActivity.screenWidth / 2);
        int[] location = new int[2];
        mapView.getLocationOnScreen(location);
        mapView2.setPivotY(location[1] + mapView.getLayoutParams().height / 2);
        float scaleX = (float) mapView.getWidth() / BaseActivity.screenWidth;
        float scaleY = (float) mapView.getLayoutParams().height / BaseActivity.screenHeight;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(mapView2, View.SCALE_X, 1f, scaleX))
                .with(ObjectAnimator.ofFloat(mapView2, View.SCALE_Y, 1f, scaleY));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The layout is hidden only when the shrink ends, so the animation stays visible;
                // mapExpanded is already false by then.
                mapView2Ly.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }


    private void navigateWithBaiduMap(LatLng latLng, String name) {
        // If the app is absent, a toast appears and the store page for that package opens instead.
        boolean isInstall = DeviceInfo.isAppInstalled(getContext(), "com.baidu.BaiduMap");
        if (isInstall) {
            Intent intent = null;
            try {
                // Intent.getIntent parses an intent: URI that names the package and scheme.
                // Latitude, longitude and the address text go in unconverted, unlike in
                // navigateWithAmap.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + name +        //终点
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent); //启动调用
        } else {
            ToastUtils.showShort("您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    private void navigateWithAmap(LatLng latLng, String name) {
        boolean isInstall = DeviceInfo.isAppInstalled(getContext(), "com.autonavi.minimap");
        if (isInstall) {
            String sourceApplication = "amap";
            LatLng gcj02LatLng = convertCoordinate(latLng.latitude, latLng.longitude);
            double lat = gcj02LatLng.latitude;
            double lon = gcj02LatLng.longitude;

            int dev = 0;
            int style = 0;
            StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append(sourceApplication);
            stringBuffer.append("&dlat=").append(lat)
                    .append("&dlon=").append(lon)
                    .append("&dname=").append(name)
                    .append("&dev=").append(dev)
                    .append("&t=").append(style);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            // setPackage sends the view intent only to that app, so no other handler can take the
            // URI.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            ToastUtils.showShort("您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id="+"com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //将BD-09 坐标转换成GCJ-02 坐标系
    private LatLng convertCoordinate(double lat, double lon) {
        // Subtracts fixed offsets and turns the point into a radius z and an angle theta. Each is
        // nudged by a small sine or cosine term of the shifted coordinates, then converted back to
        // latitude and longitude.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);
    }


    /**
     * Runs on the main thread. Because it is sticky, an event posted before registration still
     * arrives during onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(ItemParams itemParams) {
        switch (itemParams.getKey()) {
            case "goRightNow":
                // Only records the request; the map opens on the next onResume or when the small
                // map becomes ready.
                pendingMapShow = true;
                break;
            case "hideMap2"://关闭地图组件
                // Collapses the map without posting a title-bar event.
                collapseMap();
                break;
            case "videoChanged":
                VideoModel.DataBean.ListBean itemBean = itemParams.getVideo();
                // Stores the new video's data without loading it; loading happens in the next
                // onResume that finds the page visible.
                videoId = itemBean.getId();
                coverUrl = itemBean.getCoverUrl();
                hasRecommend = itemParams.isSelected();
                break;
        }
    }

    //判断Fragment可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible while already resumed, this reruns onResume to load the
        // new video. When it becomes hidden, the page pauses and drops any pending map request.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
            pendingMapShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on a visible page whose big map is closed; the map lifecycle calls below run
        // either way.
        if (getUserVisibleHint() && !mapExpanded) {
            presenter.loadVideoDetail(MyApp.getAppContext(), videoId);
            presenter.loadCoverImage(coverUrl);
            if (hasRecommend) {
                recommendLy.setVisibility(View.VISIBLE);
                presenter.loadRecommendList(MyApp.getAppContext(), videoId);//获取视频推荐列表
            } else {
                recommendLy.setVisibility(View.GONE);
            }
            if (pendingMapShow) {
                expandMap();
            }
        }
        // The maps follow the fragment's resume. The null checks are needed because mapFragment
        // exists only after initBigMap.
        if (mapView != null) {
            mapView.onResume();
        }
        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The maps are destroyed and queued map runnables removed before unbind, because those
        // runnables read bound views that unbind sets to null.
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


    //视频推荐列表适配器
    private class VideoRecommendAdapter extends BaseQuickAdapter<VideoModel.DataBean.ListBean, BaseViewHolder> {
        public VideoRecommendAdapter() {
            super(R.layout.adapter_video_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
            //绑定视频图片
            ImageLoaderManager.getInstance().request(item.getCoverUrl()).centerCrop().roundedCorners(5).into((ImageView) helper.getView(R.id.videoRecommend_thumb));
            //设置点赞数量
            helper.setText(R.id.videoRecommend_zanNum, item.getPraiseNum() + "");
            //绑定点击事件
            helper.addOnClickListener(R.id.videoRecommend_delete);
        }
    }


}
