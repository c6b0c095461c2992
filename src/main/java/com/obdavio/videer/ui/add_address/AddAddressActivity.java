/*
 * Lets the user pick a place, either one near their current position or one found by keyword, and
 * returns it to the caller as an activity result. Once location permission is granted, the
 * location client reports a fix. A GPS or network fix fills the province label and is
 * reverse-geocoded into nearby places, which fill geoPoiModels and the list. Typing in the search
 * box runs a city search whose hits replace the shown rows, and clearing the text restores the
 * nearby places. Tapping the search bar slides the content up and enables typing; tapping a row
 * sends that place back with result code 101 and closes the screen.
 */
package com.obdavio.videer.ui.add_address;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.BaiduPoiModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.share.ShareActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.wxc.library.TitleBar;

import permissions.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import net.soulwolf.widget.speedyselector.widget.SelectorLinearLayout;

public class AddAddressActivity extends MVPBaseActivity<AddAddressContract.AddAddressView, AddAddressPresenter> implements AddAddressContract.AddAddressView {

    /**
     * Log tag used only by the detail and indoor search callbacks.
     */
    private static final String TAG = "LogAddAddressActivity";
    @BindView(R.id.addAddress_titleBar1)
    TitleBar mTitleBar1;
    @BindView(R.id.addAddress_titleBar2)
    TitleBar mTitleBar2;
    @BindView(R.id.addAddress_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.addAddress_contentLy)
    LinearLayout contentLy;
    /**
     * The four widgets below are looked up inside the second title bar's content layout by
     * initViews, so they are null until it runs and initListeners must come after it.
     */
    private TextView provinceView;
    private TextView cancelView;
    private EditText searchInput;
    private SelectorLinearLayout searchLayout;

    private ImmersionBar immersionBar;

    private LocationClient locationClient;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;

    /**
     * Places near the reverse-geocoded position, kept apart from the shown rows so that clearing
     * the search text can bring them back.
     */
    private List<BaiduPoiModel> geoPoiModels = new ArrayList<>();
    /**
     * Rows currently shown; the search callback clears and rebuilds it, and the reverse geocode
     * appends to it.
     */
    private List<BaiduPoiModel> displayPoiModels = new ArrayList<>();
    private PoiAdapter poiAdapter;

    /**
     * Coordinates of the last usable fix, in the bd09ll system chosen in initLocation, used only
     * to build the reverse geocode request.
     */
    private double latitude;
    private double longitude;

    /**
     * Stays 0 until the reverse geocode reply arrives, so a search hit built before then gets the
     * city code string "0".
     */
    private int cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        initViews();
        initLocation();
        initListeners();
        // The client starts only if the requester reports the location permissions as granted;
        // otherwise a short toast is shown, no fix arrives and the list stays empty.
        new PermissionRequester(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The emitted value is cast straight to Boolean, so anything else emitted
                        // here would throw ClassCastException.
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            locationClient.start();
                        } else {
                            ToastUtils.showShort("未开启定位权限！");
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .statusBarView(R.id.addAddress_status)
                .f(true)
                .init();
        provinceView = mTitleBar2.getContentLayout().findViewById(R.id.homepage_header_province);
        cancelView = mTitleBar2.getContentLayout().findViewById(R.id.homepage_header_cancel);
        searchInput = mTitleBar2.getContentLayout().findViewById(R.id.homepage_header_contentView);
        searchLayout = mTitleBar2.getContentLayout().findViewById(R.id.homepage_header_contentLy);
        searchInput.setFocusable(false);
        searchInput.setCursorVisible(false);
        searchInput.setFocusableInTouchMode(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter();
        recyclerView.setAdapter(poiAdapter);
    }

    @Override
    public void initLocation() {
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();
        locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, that is five minutes.
        option.setWifiCacheTimeOut(5*60*1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    @Override
    public void initListeners() {
        // Tapping the search bar animates contentLy's Y from where it is now to the first title
        // bar's Y over 300 ms. When the animation ends, the cancel button appears, the input
        // becomes editable and the bar's content moves to the start.
        mTitleBar2.getContentLayout()
                .findViewById(R.id.homepage_header_contentLy)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ValueAnimator animator = ValueAnimator.ofFloat(contentLy.getY(), mTitleBar1.getY());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                contentLy.setY((Float) animator.getAnimatedValue());
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cancelView.setVisibility(View.VISIBLE);

                                searchInput.setFocusable(true);
                                searchInput.requestFocus();
                                searchInput.setCursorVisible(true);
                                searchInput.setFocusableInTouchMode(true);
                                searchLayout.setGravity(GravityCompat.START | Gravity.CENTER);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.setDuration(300);
                        animator.start();
                    }
                });

        // Tapping the input runs the same slide, but at its end it also opens the soft keyboard,
        // because the input could not take focus from the tap itself.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueAnimator animator = ValueAnimator.ofFloat(contentLy.getY(), mTitleBar1.getY());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        contentLy.setY((Float) animator.getAnimatedValue());
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancelView.setVisibility(View.VISIBLE);

                        searchInput.setFocusable(true);
                        searchInput.setCursorVisible(true);
                        searchInput.setFocusableInTouchMode(true);
                        searchLayout.setGravity(GravityCompat.START | Gravity.CENTER);
                        // Focus is requested only after every focus flag is on; showSoftInput then
                        // opens the keyboard for the focused input.
                        searchInput.requestFocus();

                        KeyboardUtils.showSoftInput(searchInput);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An emptied box restores the nearby places at once, without a network request.
                if (TextUtils.isEmpty(charSequence)) {
                    displayPoiModels.clear();
                    displayPoiModels.addAll(geoPoiModels);
                    poiAdapter.replaceData(geoPoiModels);
                } else {
                    // Each change that leaves text sends a new search, with the province label's
                    // text as the city, asking for up to 50 hits from page 0. Hits arrive in
                    // onGetPoiResult.
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .city(provinceView.getText().toString())
                            .keyword(charSequence.toString())
                            .pageCapacity(50)
                            .pageNum(0));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only reverse geocode replies are used; the forward geocode callback does nothing even on
        // success.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null) {
                    if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null) {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // cityCode is stored before the loop so nearby items and later search hits
                        // all carry it. With no place nearby the list is null and stays empty.
                        cityCode = result.getCityCode();
                        for (int i = 0; result.getPoiList() != null && i < result.getPoiList().size(); i++) {
                            PoiInfo poiInfo = result.getPoiList().get(i);
                            BaiduPoiModel poiModel = new BaiduPoiModel();
                            poiModel.setAddress(poiInfo.address);
                            poiModel.setCity(poiInfo.city);
                            poiModel.setName(poiInfo.name);
                            poiModel.setUid(poiInfo.uid);
                            // Coordinates are stored as strings by appending an empty string to
                            // the double.
                            poiModel.setLatitude(poiInfo.location.latitude + "");
                            poiModel.setLongitude(poiInfo.location.longitude + "");
                            poiModel.setCityCode(cityCode + "");
                            geoPoiModels.add(poiModel);
                        }
                        // Appends rather than replaces, so any rows already shown stay ahead of
                        // the nearby places.
                        displayPoiModels.addAll(geoPoiModels);
                        poiAdapter.replaceData(displayPoiModels);
                    }
                }
            }
        });

        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Each search result replaces the shown list, emptying it when nothing is found.
                // Hits take cityCode from the reverse geocode, not from the search itself.
                displayPoiModels.clear();
                List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                if (poiInfoList != null) {
                    for (int i = 0; i < poiInfoList.size(); i++) {
                        BaiduPoiModel poiModel = new BaiduPoiModel();
                        poiModel.setName(poiInfoList.get(i).name);
                        poiModel.setCity(poiInfoList.get(i).city);
                        poiModel.setAddress(poiInfoList.get(i).address);
                        poiModel.setUid(poiInfoList.get(i).uid);
                        poiModel.setLatitude(poiInfoList.get(i).location.latitude+"");
                        poiModel.setLongitude(poiInfoList.get(i).location.longitude+"");
                        poiModel.setCityCode(cityCode + "");
                        displayPoiModels.add(poiModel);
                    }
                }
                poiAdapter.replaceData(displayPoiModels);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtils.i(TAG, poiDetailResult);
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                LogUtils.i(TAG, poiIndoorResult);
            }
        });

        // Only a GPS or network fix is used; any other location type is ignored, and the client
        // keeps reporting about once a second.
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int locType = bdLocation.getLocType();
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                    provinceView.setText(bdLocation.getProvince());
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();

                    // The reply arrives in onGetReverseGeoCodeResult and fills the nearby list.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));

                    // Stops the periodic reports after the first usable fix, so the reverse
                    // geocode is sent for that one position.
                    locationClient.stop();
                }
            }
        });

        // Cancel closes the screen without setting a result.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The tapped model goes back under the extra "selectAddress" with result code 101; the
        // caller must check that code and key. A null model is still put in the intent.
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AddAddressActivity.this, ShareActivity.class);
                BaiduPoiModel poiModel = poiAdapter.getItem(position);
                if (poiModel != null) {
                    // Province comes from the label at tap time, because the models built from
                    // places carry only city data.
                    poiModel.setProvince(provinceView.getText().toString());
                }
                intent.putExtra("selectAddress", poiModel);
                setResult(101, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        KeyboardUtils.hideSoftInput(searchInput);

        locationClient.stop();
        geoCoder.destroy();
        poiSearch.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        KeyboardUtils.hideSoftInput(searchInput);

        locationClient.stop();
        geoCoder.destroy();
        poiSearch.destroy();
    }

    /**
     * Shows each model's name and address in the adapter_baidu_poi row layout; row clicks are
     * handled in initListeners.
     */
    private class PoiAdapter extends BaseQuickAdapter<BaiduPoiModel, BaseViewHolder> {

        public PoiAdapter() {
            super(R.layout.adapter_baidu_poi);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaiduPoiModel item) {
            helper.setText(R.id.poi_shopName, item.getName())
                    .setText(R.id.poi_shopAddress, item.getAddress());
        }
    }
}
