/*
 * Shows a Baidu map centred on the trade's GPS point, with pins for that point and for the nearby
 * shops the server returns. onCreate starts the map engine, sets the view and zoom, then sends an
 * asynchronous request. Its response goes through processOverlayData into drawIconOnBaiduMap,
 * which builds one marker for each location. toastList and overlayItemList are filled in the same
 * order, so the index that ShopsOverlay gets on a tap picks the matching text. The lifecycle
 * methods pass pause, resume and destroy on to the MapView and to the engine manager.
 */
package com.dalsanex.vc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.vo.GPSPoint;
import com.alberio.framework.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduMapActivity extends BaseActivity {
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	public LocationClient mLocationClient = null;
	MapController mMapController;
	Drawable mark;
	private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<String> toastList = new ArrayList<String>();
	GPSPoint pointOne = new GPSPoint();
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化引擎
		super.onCreate(savedInstanceState);
		// The engine manager is created and initialised before setContentView, because the MapView
		// in the layout needs it. The listener only reacts to network code 2 and permission code
		// 300, showing a toast for each.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(new MKGeneralListener() {
			
			@Override
			public void onGetNetworkState(int iError) {
				// 2: 网络连接错误
				if (iError == 2) {
					toast("您的网络出错啦！");
				}
			}
			
			@Override
			public void onGetPermissionState(int iError) {
				// 300: 授权Key无效
				if (iError == 300) {
					toast("请输入正确的授权Key！");
				}
			}
		});
		setContentView(R.layout.baidu_map);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.setZoom(14.0F); // 设置地图zoom级别
		// The point is read before initOverlayData, which sends it to the server, and before
		// drawing, which centres the map on it.
		pointOne = getTrade().getPoint();
		initOverlayData(pointOne);
		initHeader();
		
		
	}

	private void drawIconOnBaiduMap() {
		// 准备要添加的覆盖物
		mark = getResources().getDrawable(R.drawable.pin_purple);
		ShopsOverlay itemOverlay = new ShopsOverlay(mark, mMapView);
		
		double lon = pointOne.getX();
		double lat = pointOne.getY();
		toastList.add("中心商圈");
		// GeoPoint takes whole micro-degrees, so each coordinate is multiplied by one million and
		// truncated; latitude 31.2304 becomes 31230400. Here X holds longitude and Y holds
		// latitude.
		GeoPoint centerPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		OverlayItem centerItem = new OverlayItem(centerPoint, "item" + 0, "item" + 0);
		centerItem.setMarker(mark);
		// Entry 0 in both lists is the centre point, so shops start at index 1, and the loop
		// counter numbers their "item" titles from 1.
		mMapController.setCenter(centerPoint);
		overlayItemList.add(centerItem);
		int i = 0;
		for (Map<String, Object> item : data) {
			i++;
			// Each value is turned into a string before parsing, so a missing key becomes "null"
			// and parseDouble throws NumberFormatException.
			lon = Double.parseDouble(item.get("content_x") + "");
			lat = Double.parseDouble(item.get("content_y") + "");
			String title = item.get("content_name") + "";
			String msg = item.get("content_desc") + "";
			toastList.add(title + ":" + msg);
			GeoPoint shopPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			OverlayItem shopItem = new OverlayItem(shopPoint, "item" + i, "item" + i);
			shopItem.setMarker(mark);
			overlayItemList.add(shopItem);
		}

		// 清除其他图层
		mMapView.getOverlays().clear();
		// 添加覆盖物图层
		mMapView.getOverlays().add(itemOverlay);
		// 增加覆盖物
		itemOverlay.addItem(overlayItemList);
		// 地图重刷新
		mMapView.refresh();
	}

	private void initOverlayData(GPSPoint point) {
		HttpParamsHelper params = new HttpParamsHelper();
		// The point is sent as "x,y" with longitude first, for example "121.47,31.23".
		params.put("gps", point.getX() + "," + point.getY());
		String url = "https://www.app-server.example/app/index.php?"
				+ "com=com_appService&method=appSev&app_com=com_mqapp&task=getmap"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first element of the result list is used; its "datalist" entry holds
				// the shops.
				processOverlayData((Map<String, Object>) result.getResult().get(0));
			}
		});
	}

	private void processOverlayData(Map<String, Object> map) {
		data = (List<Map<String, Object>>) map.get("datalist");
		drawIconOnBaiduMap();
	}

	@Override
	protected void onDestroy() {
		// mBMapMan is set to null after it is destroyed, which is why onPause and onResume check
		// it before use.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}
	
	final class ShopsOverlay extends ItemizedOverlay<OverlayItem> {
		public ShopsOverlay(Drawable drawable, MapView mapView) {
			super(drawable, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			// i is the position of the tapped item in overlayItemList, which lines up with
			// toastList as drawIconOnBaiduMap builds them.
			toast(toastList.get(i));
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Lets the base overlay handle the tap, then returns false instead of reporting it as
			// consumed.
			super.onTap(pt, mapView);
			return false;
		}

	}
	
	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}).initTitleText(getString(R.string.near_shop), null).visitionRight(
				View.GONE);
	}
}
