/*
 * Shows a map screen centred on the current trade's point, in one of two modes chosen by intent
 * extras. With an "order" extra, it parses the rescue vehicle's x/y position and marks it with a
 * popup holding the contact's name, phone and address. It then asks the search module for a
 * driving route from the trade point to the vehicle and shows the rounded straight-line distance
 * in kilometres. Without that extra, a header button reports the trade point to the server and
 * handles the reply, sending the user back to login on status -2. A location client is started
 * once, and the registered listener positions the location overlay from the trade point and then
 * stops the client.
 */
package com.dalsanex.vc.sj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

public class BaiduMap extends BaseActivity {
	/**
	 * Constants for the distance helpers; DEF_PI180 turns degrees into radians, so 90 degrees
	 * becomes about 1.5708.
	 */
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * The radius is in metres, so both distance helpers return metres, which car_line divides by
	 * 1000 for the kilometre label.
	 */
	static double DEF_R = 6370693.5; // radius of earth
	MapView mMapView;
	MapController mMapController;
	Drawable mark;
	View popView;
	TextView dis;
	PopupOverlay pop;
	/**
	 * x is used as longitude and y as latitude; in order mode both are parsed from the "x" and "y"
	 * extras.
	 */
	double x, y; // 救援车辆位置
	LocationOverlay locationOverlay = null;// 定位图层
	PopupOverlay mPopupOverlay = null;// 弹出泡泡图层，浏览节点时使用
	/**
	 * At most one of these two listeners is registered, picked in onCreate by the ISLOC extra.
	 */
	MyLocationListenner myListener = new MyLocationListenner();
	MyNoLocationListenner myNoListener = new MyNoLocationListenner();
	LocationClient mLocClient;
	/**
	 * Either listener fills this from the trade point, and showPopupOverlay anchors its bubble
	 * here, so it must be filled before the bubble is shown.
	 */
	private LocationData locData;
	BDLocation mylocation;
	View mylat;
	String mAdr;
	String X;
	String Y;
	/**
	 * 是否自动定位的Intent参数键
	 */
	public static final String ISLOC = "isLoc";

	private MKSearch mMKSearch = null;// 百度地图搜索模块

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views can be found here because BaseActivity.onCreate has already set
		// R.layout.map, the layout that contentViewId returns.
		mMapView = (MapView) findViewById(R.id.bmapsView);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("我的位置");
		mark = getResources().getDrawable(R.drawable.lan);
		popView = getLayoutInflater().inflate(R.layout.away_popu, null);// 弹框对象
		mylat = getLayoutInflater().inflate(R.layout.lctview, null);// 弹框对象

		// 获取对象
		final TextView name = (TextView) popView.findViewById(R.id.name);
		final TextView tel = (TextView) popView.findViewById(R.id.tel);
		TextView adr = (TextView) popView.findViewById(R.id.adr);

		name.setText(getIntent().getStringExtra("user"));
		tel.setText(getIntent().getStringExtra("tel"));
		adr.setText(getIntent().getStringExtra("adr"));

		dis = (TextView) findViewById(R.id.dis);// 救援车辆距离

		// 拨打电话
		Button call = (Button) popView.findViewById(R.id.call);

		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number is read from the tel view's current text when the button is pressed;
				// ACTION_CALL places the call directly and needs the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tel.getText()));
				startActivity(intent);
			}
		});

		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mMapController = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.enableClick(true); // 启用地图点击事件
		mMapController.setZoom(14); // 设置地图zoom级别

		// Trade coordinates are degrees, with Y as latitude and X as longitude; GeoPoint takes
		// integer micro-degrees, so 31.2345678 becomes 31234567 after the cast truncates.
		mMapController
				.setCenter(new GeoPoint((int) (getTrade().getPoint().getY() * 1E6),
						(int) (getTrade().getPoint().getX() * 1E6))); // 中心点
		mMapView.refresh(); // 刷新地图

		// 地图点击事件处理
		mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {

			}
		});
		// 自定义定位图层
		locationOverlay = new LocationOverlay(mMapView);
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		// If ISLOC is "1", the full listener is registered, which also adds the location overlay
		// and the address popup. If ISLOC is absent, the quiet listener is registered. If ISLOC
		// has any other value, neither listener is registered.
		if (getIntent().hasExtra(ISLOC)) {
			if (getIntent().getStringExtra(ISLOC).equals("1")) {
				mLocClient.registerLocationListener(myListener);
			}
		} else {
			mLocClient.registerLocationListener(myNoListener);
		}

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		// Both listeners stop the client after the first non-null result, so the 1000 ms interval
		// only matters until the first fix arrives, or until onDestroy stops it.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块
		mMKSearch = new MKSearch();
		// This uses the manager created in BaseActivity.onCreate, and it must run before the order
		// branch below, because car_line starts a driving search on this module.
		mMKSearch.init(mBMapMan, new MKSearchListener() {

			/**
			 * 根据经纬度或取地理名称
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// A failed search (an error code, no plans) draws nothing; otherwise only the first
				// route of the first plan is drawn.
				if (res != null && error == 0) {
					RouteOverlay routeOverlay = new RouteOverlay(
							BaiduMap.this, mMapView);
					// 此处仅展示一个方案作为示例
					routeOverlay.setData(res.getPlan(0).getRoute(0)); // 设置路线数据
					routeOverlay.setStMarker(getResources().getDrawable(
							R.drawable.lan)); // 设置路线的起点
					routeOverlay.setEnMarker(getResources().getDrawable(
							R.drawable.org)); // 设置路线的终点
					// Each successful result adds another route overlay; earlier ones stay on the
					// map.
					mMapView.getOverlays().add(routeOverlay); // 将路线添加到 mMapView
																// 中
					mMapView.refresh(); // 刷新地图
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}
		});

		// An "order" extra selects the rescue-vehicle view; otherwise the header's right button is
		// set up to report the position.
		if (getIntent().hasExtra("order")) {
			// 定位从订单跳到  救援车辆路线
			X = getIntent().getStringExtra("x");
			Y = getIntent().getStringExtra("y");
			
			// If either coordinate is empty, the distance line is hidden and the marker, route and
			// distance are all skipped.
			if(StringUtil.isEmpty(X) || StringUtil.isEmpty(Y)){
				dis.setVisibility(View.GONE);
				toast("获取救援车辆位置失败");
			}else{
				x = Double.parseDouble(X);
				y = Double.parseDouble(Y);
				car_line();
			}

		} else {
			TextView right = (TextView) findViewById(R.id.header_right_but);
			right.setText("上报位置");
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(R.drawable.service_right);
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					submit();
				}
			});
		}

	}

	/**
	 * 上报当前GPS
	 */
	private void submit() {
		// The query carries ID as the user's name and gps as "X,Y" from the trade point, for
		// example "121.47,31.23"; it goes through SingleLoginParams.singleParams and is then
		// appended to IlpUrl.upLat.
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("gps", getTrade().getPoint().getX() + "," + getTrade().getPoint().getY());
		params = SingleLoginParams.singleParams(params);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.upLat + params.toString(),
				new IHandler<GetModel>() {

					@Override
					public void handler(GetModel result) {
						super.handler(result);
						// Only the first map in the result list is passed on, so the reply must
						// contain at least one entry.
						ok(result.getResult().get(0));
					}

					@Override
					public void finish() {
						super.finish();
					}

					@Override
					public void fail() {
						super.fail();
					}
				});
	}

	private void ok(Map<String, Object> map) {

		// The status is compared as text, so both an Integer -2 and the string "-2" match; a map
		// without the key takes the other branch.
		if (map.containsKey("status") && ("" + map.get("status")).equals("-2")) {

			// Status -2 clears every entry in LoadingActivity's shared preferences, shows the
			// server message, opens the login screen and closes this one.
			SharedPreferences preferences = LoadingActivity.preferences;
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			toast("" + map.get("msg"));
			Intent intent = new Intent(BaiduMap.this, LoginActivity.class);
			startActivity(intent);
			finish();

		} else {
			// String concatenation turns a missing msg into the text "null".
			String msg = "" + map.get("msg");
			toast(msg);
		}
	}

	@Override
	protected String titleId() {
		return "我的位置";
	}

	@Override
	protected int contentViewId() {
		return R.layout.map;
	}

	@Override
	public void onClick(View v) {

		
	}

	/**
	 * 求救车辆位置
	 */
	private void car_line() {
		mark = getResources().getDrawable(R.drawable.pin_purple);

		// 划线
		GeoPoint p1 = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));

		OverlayItem item1 = new OverlayItem(p1, "item1", "item1");
		item1.setMarker(mark);
		MyOverlayItem itemOverlay = new MyOverlayItem(mark, mMapView);

		mMapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(item1);
		mMapView.refresh();

		// 点击救援车辆的事件
		pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {

			}
		});
		// Opens the popup with the name, phone and call button over the pin, with offset argument
		// 20.
		pop.showPopup(popView, item1.getPoint(), 20);
		MKPlanNode start = new MKPlanNode();

		start.pt = new GeoPoint(
				(int) (getTrade().getPoint().getY() * 1E6),
				(int) (getTrade().getPoint().getX() * 1E6));

		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));

		mMKSearch.setDrivingPolicy(0);
		// The search runs asynchronously; its result is drawn later by onGetDrivingRouteResult.
		mMKSearch.drivingSearch(null, start, null, end);

		mMapView.refresh();
		// 计算两地间距离
		// 转二维相，计算
		double mLat1 = getTrade().getPoint().getY();
		double mLon1 = getTrade().getPoint().getX();
		double mLat2 = y;
		double mLon2 = x;
		int ret = (int) Math.round(GetShortDistance(mLon1, mLat1, mLon2, mLat2));

		// The metres are rounded to whole kilometres, half up: 1499 m gives 1.499 and shows 1,
		// 1500 m gives 1.5 and shows 2, and anything under 500 m shows 0.
		int res = Math.round(ret / 1000f);

		dis.setText("救援司机准备出发，现距离您的位置约：" + res + "KM");

	}

	/**
	 * Places a pin and the contact popup at hard-coded coordinates, with no route search or
	 * distance.
	 */
	private void away() {

		// 划线
		double mLat1 = 39.90923;
		double mLon1 = 116.397428;

		mark = getResources().getDrawable(R.drawable.pin_purple);
		GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
		OverlayItem item1 = new OverlayItem(p1, "item1", "item1");
		item1.setMarker(mark);
		MyOverlayItem itemOverlay = new MyOverlayItem(mark, mMapView);

		mMapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(item1);
		mMapView.refresh();

		pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {

			}
		});
		pop.showPopup(popView, item1.getPoint(), 20);

	}

	/**
	 * 显示popupoverlay
	 * 
	 * @param location
	 *            定位结果
	 * @param adr
	 *            显示的地址
	 */
	private void showPopupOverlay(BDLocation location, String adr) {
		// The location parameter is not read; the bubble is anchored at locData. An empty address
		// still opens the bubble, after the failure toast.
		TextView adrs = (TextView) mylat.findViewById(R.id.adr);
		if (StringUtil.isEmpty(adr)) {
			toast("获取位置详情失败");
		}
		adrs.setText(adr);
		mPopupOverlay.showPopup(mylat,
				new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)), 15);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored, and the client keeps requesting every second until a
			// non-null one arrives.
			if (location == null) {
				return;
			}

			// The overlay position comes from the trade point, not from the received location; the
			// location's street is stored in mAdr but is then replaced by the trade address.
			locData.latitude = getTrade().getPoint().getY();
			locData.longitude = getTrade().getPoint().getX();
			locationOverlay.setData(locData);
			locationOverlay.setMarker(getResources().getDrawable(
					R.drawable.lan));
			mMapController.setCenter(new GeoPoint(
					(int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
			// The overlay is added on each call, but the client is stopped below, so this normally
			// runs once per start.
			mMapView.getOverlays().add(locationOverlay);
			mAdr = location.getStreet();
			locationOverlay.enableCompass();
			mMapView.refresh();
			mAdr = getTrade().getAddress();
			showPopupOverlay(location, mAdr);
			mMapView.refresh();
			// Stopping here makes locating one-shot; onDestroy stops the client again.
			if (mLocClient != null) {
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位SDK监听函数（不添加定位图层、不弹出地址）
	 */
	public class MyNoLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Places the overlay the same way as the full listener, but never adds it to the map
			// and shows no popup, so only the re-centring is visible.
			locData.latitude = getTrade().getPoint().getY();
			locData.longitude = getTrade().getPoint().getX();
			locationOverlay.setData(locData);
			locationOverlay.setMarker(getResources().getDrawable(
					R.drawable.lan));
			mMapController.setCenter(new GeoPoint(
					(int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
			mAdr = location.getStreet();
			locationOverlay.enableCompass();
			mMapView.refresh();
			mAdr = getTrade().getAddress();
			mMapView.refresh();
			if (mLocClient != null) {
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 继承MyLocationOverlay重写dispatchTap实现点击处理
	 * 
	 */
	private class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// 处理点击事件,弹出popupoverlay
			showPopupOverlay(mylocation, mAdr);
			return super.dispatchTap();
		}
	}

	/**
	 * 气泡图层
	 * 
	 */
	class MyOverlayItem extends ItemizedOverlay<OverlayItem> {

		public MyOverlayItem(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// A tap anywhere on the map closes the vehicle popup and detaches its view; returning
			// false leaves the tap unconsumed.
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(popView);
			}
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			// Tapping the pin reopens the same popup view at that item, this time with offset 50.
			OverlayItem item = getItem(index);
			if (pop != null) {
				pop.showPopup(popView, item.getPoint(), 50);
			}
			return true;
		}

	}

	/**
	 * 经度换算成二维坐标，计算两点间的近似距离（米）
	 * 
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double GetShortDistance(double lon1, double lat1,
			double lon2, double lat2) {
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// First, the longitude difference is folded into [-PI, PI]: 179 and -179 degrees give 358
		// degrees, about 6.248 rad, which becomes 2PI minus that, about 0.035 rad or 2 degrees.
		// The east-west length is then measured on the first point's latitude circle; on the
		// equator, 1 degree gives about 111,190 m.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		// This is a flat-plane Pythagoras approximation, meant for short spans; the east-west term
		// uses only the first latitude.
		return distance;
	}

	/**
	 * Computes great-circle metres by the spherical law of cosines. The cosine is clamped to [-1,
	 * 1] because rounding can push it just past 1 for nearly equal points, where acos would return
	 * NaN. For points 1 degree apart on the equator, the angle is 0.01745 rad, about 111,190 m.
	 */
	public double GetLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
				* Math.cos(ns2) * Math.cos(ew1 - ew2);
		// 调整到[-1..1] 范围内，避免溢出
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// 求大圆劣弧长度
		distance = DEF_R * Math.acos(distance);
		return distance;
	}

	@Override
	protected void onDestroy() {
		// The location client and the map view are released before the activity's own teardown.
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
}
