package com.baidu.location;

/**
 * Stand-in for Baidu location: the options LocationClient uses are GPS on/off, the interval
 * (under 1000 ms: one fix only), the coordinate type ("bd09ll", "gcj02" (the default) or
 * "wgs84") and whether the province is wanted. The others tune Baidu's own service and change
 * nothing.
 */
public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists here; the real enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    String coorType = "gcj02";
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeoutMs) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
