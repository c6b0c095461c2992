package com.baidu.location;

/**
 * Stand-in for Baidu location: receives the fixes, on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
