/*
 * Turns each fix from the location client into stored coordinates, an upload and an event.
 * onStartCommand sets the client up, the registered listener calls saveLocation for every fix, and
 * onDestroy stops the client. START_STICKY asks the system to recreate the service after it has
 * been killed.
 */
package com.obdavio.videer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.widget.QueryParams;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位收集: takes a fix every "locationCollectRate" seconds, stores latitude, longitude and the
 * real city (name and code) that HttpManager sends, uploads them and posts "locationSuccess".
 */
public class AlarmService extends Service {
    private LocationClient locationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check makes repeated starts harmless. Later calls return START_STICKY and keep
        // the client that is already running.
        if (locationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            // The stored rate is text in seconds and the scan span wants milliseconds, so the
            // default "60" becomes 60000.
            option.setScanSpan(Integer.parseInt(SPUtils.getInstance().getString("locationCollectRate", "60")) * 1000);
            locationClient = new LocationClient(getApplicationContext());
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    saveLocation(bdLocation);
                }
            });
            locationClient.start();
        }
        return START_STICKY;
    }

    private void saveLocation(BDLocation bdLocation) {
        SPUtils.getInstance().put("latitude", bdLocation.getLatitude() + "");
        SPUtils.getInstance().put("longitude", bdLocation.getLongitude() + "");
        // City name and code are stored only when the fix carries a city, so a fix without one
        // keeps the last stored pair.
        if (bdLocation.getCity() != null) {
            SPUtils.getInstance().put("real_city_name", bdLocation.getCity());
            SPUtils.getInstance().put("real_city_code", bdLocation.getCityCode());
        }
        RequestModel.UploadLocationModel model = new RequestModel.UploadLocationModel();
        model.setLocation(bdLocation.getLatitude() + "," + bdLocation.getLongitude());
        // The upload reads the pair back from storage, falling back to fixed defaults until some
        // fix has carried a city.
        model.setCity(SPUtils.getInstance().getString("real_city_name", "北京市"));
        model.setCityCode(SPUtils.getInstance().getString("real_city_code", "131"));
        HttpManager.getInstance().uploadLocation(model, new ErrorSubscriber<>(getApplicationContext()));
        // Posted whatever the upload's outcome, once the coordinates are in storage, so listeners
        // can read them from there.
        EventBus.getDefault().post(new QueryParams("locationSuccess"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
