package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client: takes fixes from Android's LocationManager (GPS when the
 * option allows it, and the network provider), turns the WGS-84 coordinates into the coordinate
 * type asked for, and takes the province, city and city code from the nearest place (within
 * 100 km) of the stand-in's place data. Without location permission nothing is delivered.
 */
public class LocationClient {

    private static final double PROVINCE_RANGE = 100000;

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener systemListener;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (systemListener != null) {
            return;
        }
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.scanSpan < 1000) {
                    stop();
                }
                deliver(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // When neither provider is enabled, nothing is requested, and no fix or error ever
                // reaches the listeners; the real Baidu client reports such a failure through
                // onReceiveLocation.
                if ((option.openGps || !provider.equals(LocationManager.GPS_PROVIDER)) && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, systemListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission, the client stops and no listener is called; the real
            // Baidu client instead delivers a location whose type is an error code.
            stop();
        }
    }

    public void stop() {
        if (systemListener != null) {
            manager.removeUpdates(systemListener);
            systemListener = null;
        }
    }

    private void deliver(Location fix) {
        double[] point = {fix.getLatitude(), fix.getLongitude()};
        if (!"wgs84".equals(option.coorType)) {
            point = wgsToGcj(point[0], point[1]);
            if ("bd09ll".equals(option.coorType)) {
                point = gcjToBd(point[0], point[1]);
            }
        }
        PlaceData.Place place = null;
        // The real client gets the address from Baidu's servers, so a point far from every place
        // in pois.json gives a null province and city here where the real one would give an
        // address.
        if (option.needAddress) {
            List<PlaceData.Place> near = PlaceData.near(new LatLng(point[0], point[1]), PROVINCE_RANGE);
            place = near.isEmpty() ? null : near.get(0);
        }
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation location = place == null ? new BDLocation(type, point[0], point[1], null, null, null)
                : new BDLocation(type, point[0], point[1], place.province, place.info.city, String.valueOf(place.cityCode));
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * WGS-84 to GCJ-02, the offset used for maps of mainland China (points outside stay as they
     * are).
     */
    private static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * GCJ-02 to Baidu's BD-09.
     */
    private static double[] gcjToBd(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
