/*
 * Gets one device position from the Baidu location SDK and stores it on the application's shared
 * Trade object. initBaiduGps creates the client, registers the inner listener, applies the options
 * and starts the client. Each non-null fix that reaches the listener turns GPS off and writes
 * longitude and latitude into the Trade, which GpsHelper later reads to build its request.
 * onDestroy stops the client and needs initBaiduGps to have run first.
 */
package com.alberio.framework.helper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alberio.framework.app.ApplicationInfor;

public class BaiduGpsHelper {
	private final Activity activity;
	public LocationClient mLocationClient = null;
	public LocationListenner locationListener = new LocationListenner();

	public BaiduGpsHelper(Activity activity) {
		this.activity = activity;
	}

	public void initBaiduGps() {
		// The client is built here, not in the constructor, so setLocationOption and onDestroy
		// both depend on this call having happened.
		mLocationClient = new LocationClient(activity);
		mLocationClient.registerLocationListener(locationListener);
		setLocationOption();
		mLocationClient.start();
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.disableCache(true);
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		option.setPriority(1);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 监听函数，更新现在位置，定位成功后关闭gps
	 * 
	 */
	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Dispose(location);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			Dispose(location);
		}

		private void Dispose(BDLocation location) {
			if (location != null) {
				// Replaces the options applied in setLocationOption with a new object whose only
				// explicit setting turns GPS off.
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				mLocationClient.setLocOption(option);
				ApplicationInfor app = (ApplicationInfor) activity
						.getApplication();
				Log.e("mmq", "定位时间" + location.getTime() + "Longitude:"
						+ location.getLongitude() + "\t Latitude:"
						+ location.getLatitude());
				System.out.println("定位时间" + location.getTime() + "Longitude:"
						+ location.getLongitude() + "\t Latitude:"
						+ location.getLatitude());
				// Stored as longitude then latitude, the same order TradeHelper.initPoint uses for
				// the trade point.
				app.getTrade().setGPSPoint(location.getLongitude(),
						location.getLatitude());

				Toast.makeText(activity, "test", Toast.LENGTH_LONG);
			}
		}
	}

	protected void onDestroy() {
		mLocationClient.stop();
	}
}
