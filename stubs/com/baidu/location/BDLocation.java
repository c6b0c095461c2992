/*
 * An immutable fix that only code in its own package can create, unlike Baidu's BDLocation, which
 * has a public constructor and setters.
 */
package com.baidu.location;

/**
 * Stand-in for Baidu location: one fix, with its source type, coordinates and (when asked for)
 * province, city and city code.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String cityCode;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String cityCode) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
