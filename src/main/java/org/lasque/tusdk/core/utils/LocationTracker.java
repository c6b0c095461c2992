/*
 * Keeps one shared tracker that asks the system LocationManager for a single fix and caches it.
 * start creates the instance, and its constructor schedules a first attempt; getLastLocation and
 * setCallback schedule more. Each attempt is posted to a main-looper Handler. It is skipped while
 * a request is pending, or while the cached fix is under five minutes old, in which case the
 * callback gets that fix. Otherwise it requests one update, which either arrives through
 * onLocation or is cancelled 20 seconds later by the timeout task.
 */
package org.lasque.tusdk.core.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class LocationTracker {

	public static interface LocationCallback {
		/**
		 * 获取位置
		 * 
		 * @param location
		 *            位置数据
		 */
		public abstract void onLocationReady(Location location);
	}

	/**
	 * 获得最后一次定位数据
	 */
	public static Location getLastLocation() {
		// Returns the cached fix at once; the scheduled attempt can only change it later, so a
		// call right after start may still return null.
		if (instance == null) return null;
		instance.scheduleLocate();
		return instance.lastLocation;
	}

	/**
	 * 初始化定位
	 */
	public static void start(Context context) {
		// Later calls are ignored, so the first Context given is the one kept.
		if (instance != null || context == null) return;
		instance = new LocationTracker(context);
	}

	/**
	 * 设置定位回调
	 */
	public static void setCallback(LocationCallback callback) {
		if (instance == null) return;
		instance.callback = callback;
		// If the cached fix is under five minutes old, canLocate hands it to the new callback
		// synchronously instead of starting a request.
		if (instance.callback != null) instance.scheduleLocate();
	}

	/**
	 * 定位服务提供者是否可用
	 */
	public static boolean isProviderAvailable() {
		if (instance == null) return false;
		return instance.providerAvailable;
	}

	// The current instance
	private static LocationTracker instance;

	/**
	 * 定位服务提供者是否可用
	 */
	private boolean providerAvailable;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 最后一次定位
	 */
	private Location lastLocation;

	/**
	 * 定位回调
	 */
	private LocationCallback callback;

	/**
	 * 是否获取定位中
	 */
	private boolean requesting;

	/**
	 * 定位标准
	 */
	private Criteria criteria;

	/**
	 * 定位管理者
	 */
	private LocationManager locationManager;

	/**
	 * 定位监听
	 */
	private SingleUpdateListener updateListener;

	/**
	 * Handler
	 */
	private Handler handler;

	/**
	 * Calls stopUpdates 20 seconds after a request was posted, so requesting cannot stay true when
	 * no fix arrives.
	 */
	private Runnable timeoutTask;

	/**
	 * 初始化定位
	 */
	public LocationTracker(Context context) {
		this.context = context;
		criteria = createCriteria();
		locationManager = (LocationManager) ContextUtils.getSystemService(this.context, Context.LOCATION_SERVICE);
		updateListener = new SingleUpdateListener();
		// Attempts and the timeout run on the main thread, which also gives requestSingleUpdate,
		// called there with a null Looper, the looper it delivers on.
		handler = new Handler(context.getMainLooper());
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				stopUpdates();
			}
		};
		scheduleLocate();
	}

	/**
	 * 创建定位服务标准
	 */
	private Criteria createCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * 通知回调
	 */
	private void notifyCallback() {
		if (callback == null) return;
		callback.onLocationReady(lastLocation);
	}

	/**
	 * 安排定位任务
	 */
	private void scheduleLocate() {
		if (!canLocate()) return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				locate();
			}
		});
	}

	/**
	 * 定位方法
	 */
	private void locate() {
		if (!canLocate()) return;
		// 获得最佳定位提供者
		String provider = locationManager.getBestProvider(criteria, true);
		// With enabledOnly true, null means no enabled provider matches the criteria;
		// isProviderAvailable reports this flag.
		providerAvailable = provider != null;
		if (!providerAvailable) return;

		if (locationManager.getAllProviders() == null) return;

		// The fix is read from the best provider, but an attempt only proceeds when the network
		// provider exists and is enabled.
		boolean canReadLocation = locationManager.getAllProviders()
				.contains(LocationManager.NETWORK_PROVIDER);
		if (!canReadLocation) return;

		// 网络提供者不可用时返回
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;

		try {
			// Drops any earlier timeout before posting a new one of 20 * 1000 = 20,000 ms.
			handler.removeCallbacks(timeoutTask);
			requesting = true;
			updateListener.setProvider(provider);
			// 尝试从最后缓冲中获取位置
			lastLocation = locationManager.getLastKnownLocation(provider);
			locationManager.requestSingleUpdate(provider, updateListener, null);
			handler.postDelayed(timeoutTask, 20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			// A refused request (no location permission) leaves the next attempt free.
			requesting = false;
		}
	}

	private class SingleUpdateListener implements LocationListener {
		private String provider;

		public void setProvider(String provider) {
			this.provider = provider;
		}

		@Override
		public void onLocationChanged(Location location) {
			onLocation(location, this);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * 定位是否可以进行
	 */
	private boolean canLocate() {
		if (locationManager == null) return false;
		// 判断是否正在定位
		if (requesting) return false;

		// With no cached fix an attempt is always allowed.
		if (lastLocation == null) return true;

		// 与最后一次定位的时间差
		long diff = Math
				.abs(TimeHelper.getInstance().timeDiff(lastLocation
						.getTime()));
		// 小于五分钟使用缓冲
		if (diff < 5 * 60 * 1000) {
			// A fix less than 300,000 ms (5 * 60 * 1000) old, by the absolute TimeHelper
			// difference from its time, is reused and no request starts.
			notifyCallback();
			return false;
		}
		return true;
	}

	/**
	 * 定位成功方法
	 * 
	 * @param location
	 *            位置数据
	 */
	public void onLocation(Location location, SingleUpdateListener listener) {
		// Clearing requesting last lets the next scheduleLocate start a new attempt.
		lastLocation = location;
		notifyCallback();
		locationManager.removeUpdates(listener);
		requesting = false;
	}

	/**
	 * 取消定位
	 */
	public void stopUpdates() {
		// When onLocation has already finished, the still-posted timeout lands here and returns
		// without action.
		if (requesting == false || updateListener == null) return;
		locationManager.removeUpdates(updateListener);
		requesting = false;
	}
}
