/*
 * Lets the user pick a location on a Baidu map and hands its reverse-geocoded address back to the
 * calling screen. init creates the BMapManager and the layout, then initView centers the map on
 * the trade's point, places one marker there, shows a popup bubble over it and starts a reverse
 * geocode. The search listener stores the returned address in address and writes it into the
 * bubble. Tapping elsewhere on the map moves the marker and bubble and starts a new lookup.
 * Tapping the bubble returns the stored address with result code 1 and closes the screen.
 */
package com.dalsanex.vc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

public class MapActivity extends BaseActivity {

	private BMapManager mBMapMan = null;
	private MapView mapView = null;
	private MapController mMapController;
	private OverlayItem item;
	private MyOverlay mOverlay;
	private MKSearch mSearch;
	/**
	 * Last reverse-geocoded address. It is null until the first lookup succeeds and is set back to
	 * null on every map tap, so a bubble click is ignored while a lookup is pending.
	 */
	protected String address;
	private TextView mapmsg;
	private View viewCache;
	protected PopupOverlay pop;

	@Override
	public void init() {
		super.init();
		// 开启地图的服务
		mBMapMan = new BMapManager(getApplication());
		// The BMapManager is built just before this layout, which holds the MapView, is inflated.
		// initHeader and initView both look up views, so they must run after setContentView.
		setContentView(R.layout.register_map);
		initHeader();
		initView();
	}

	private void initView() {
		// 实例化 搜索的对象
		mSearch = new MKSearch();
		// 设置搜索的监听
		initListener();

		// 找控件
		mapView = (MapView) id(R.id.mv_register).getView();

		// 设置 支持 缩放的控件 显示
		mapView.setBuiltInZoomControls(true);

		// GeoPoint takes latitude then longitude in microdegrees, so Y is used as latitude and X
		// as longitude, each scaled by 1E6 and truncated; for example Y = 39.915 becomes 39915000.
		mMapController = mapView.getController();
		// 根据经纬度 获取 地图上面的点
		GeoPoint point = new GeoPoint(
				(int) (getTrade().getPoint().getY() * 1E6), (int) (getTrade()
						.getPoint().getX() * 1E6));
		// 设置 地图的 中心点，缩放级别 ， 控制点 点击事件
		mMapController.setCenter(point);
		mMapController.setZoom(16.0F);
		mMapController.enableClick(true);

		// 1、添加图层 MyOverlay ,2、item 图层上面的项
		initOverlay();

		// 添加MyOverlay到mapView
		mapView.getOverlays().add(mOverlay);

		// 刷新
		mapView.refresh();

		// 点的 气泡 居中 图标 项
		// 弹出框 布局
		viewCache = getLayoutInflater().inflate(R.layout.map_pop, null);
		mapmsg = (TextView) viewCache.findViewById(R.id.tv_map_pop);
		mapmsg.setText("正在解析地址……");
		// 当气泡 被点击时把地址传给 发布页面
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// A null address means no lookup has finished for the current marker position, so
				// the click does nothing and the screen stays open.
				if (address != null) {
					Intent intent = new Intent(MapActivity.this,
							RegisterActivity.class);
					intent.putExtra("address", address);
					setResult(1, intent);
					finish();
				}
			}
		};
		pop = new PopupOverlay(mapView, popListener);
		// The bubble is anchored at the marker's point with an offset of 85. The same view and
		// offset are reused each time the marker moves, so only its text changes.
		pop.showPopup(viewCache, item.getPoint(), 85);

		// The result arrives later through onGetAddrResult in the listener set up by initListener,
		// which replaces the resolving-address text in the bubble.
		mSearch.reverseGeocode(point);

	};

	/**
	 * Asks for confirmation before returning. The positive button sends address back with result
	 * code 1, just as a bubble click does, while the negative button only closes the dialog.
	 */
	private void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("选择地址成功！");
		builder.setTitle(getString(R.string.tishi));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MapActivity.this,
								RegisterActivity.class);
						intent.putExtra("address", address);
						setResult(1, intent);
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	/**
	 * Overlay holding the single marker. Taps on the marker are consumed with no action. Taps on
	 * the map move the marker through updateMapState and return false, so the map still handles
	 * the event.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * 当图层项是被点击时触发
		 */
		@Override
		public boolean onTap(int index) {
			return true;
		}

		/**
		 * 当地图被点击时触发
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			updateMapState(pt);
			return false;
		}

	}

	/**
	 * Builds the overlay with the icon_mark drawable and one item at the same point used as the
	 * map center. The item is kept in a field so later taps can move it rather than add new items.
	 */
	private void initOverlay() {
		mOverlay = new MyOverlay(getResources()
				.getDrawable(R.drawable.icon_mark), mapView);
		item = new OverlayItem(getGeoPoint(
				(int) (getTrade().getPoint().getY() * 1E6), (int) (getTrade()
						.getPoint().getX() * 1E6)), "收货地址", "");
		// 把图层项添加到图层对象上
		mOverlay.addItem(item);
	}

	private GeoPoint getGeoPoint(int mLat, int mLon) {
		return new GeoPoint(mLat, mLon);
	}

	/**
	 * 初始化监听器 解析地址
	 */
	private void initListener() {
		// Of all the callbacks, only onGetAddrResult acts; route, POI, suggestion, share-URL and
		// bus results are ignored.
		mSearch.init(mBMapMan, new MKSearchListener() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				System.out.println("===hello===");
				// On a nonzero error code the toast shows the code, and address and the bubble
				// text stay as they were, which after a tap means null and the resolving-address
				// text.
				if (error != 0) {
					// 错误
					String str = String.format("错误号：%d", error);
					Toast.makeText(MapActivity.this, str, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Only reverse-geocode results update address, so other kinds of address result
				// reaching this callback leave the state unchanged.
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					// 经纬度 点转地址 反编码
					address = res.strAddr;
					// 更新气泡
					updatePop(res.strAddr, res.geoPt);
				}
			}
		});
	}

	/**
	 * 更新状态值
	 * 
	 * @param point
	 */
	private void updateMapState(GeoPoint point) {
		// Clears the state before moving anything, so a bubble click during the new lookup cannot
		// return the previous point's address. The marker, bubble and map center then follow the
		// tapped point, and the lookup is started last.
		mapmsg.setText("正在解析地址……");
		address = null;	// 新的点的地址解析出来之前, 气泡不返回旧地址

		item.setGeoPoint(getGeoPoint(point.getLatitudeE6(),
				point.getLongitudeE6()));
		System.out.println("====MapActivity====" + point.getLatitudeE6() + ","
				+ point.getLongitudeE6());

		mOverlay.updateItem(item);

		pop.showPopup(viewCache, point, 85);

		mMapController.setCenter(point);

		mapView.refresh();

		point2Address(point);
	};

	/**
	 * 更新气泡的提示信息
	 * 
	 * @param msg
	 * @param point
	 */
	private void updatePop(String msg, GeoPoint point) {
		mapmsg.setText(msg);
		mapView.refresh();
	}

	/**
	 * 经纬度 转地址
	 * 
	 * @param point
	 */
	private void point2Address(GeoPoint point) {
		mSearch.reverseGeocode(point);
	}

	private void initHeader() {
		HeaderHelper
				.with(this)
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).initTitleText("选择位置", null).visitionRight(View.GONE);

	}

	// 释放地图相关的资源
	@Override
	protected void onDestroy() {
		// Resources are released in reverse order of creation, with the BMapManager last because
		// the search was initialized with it.
		mapView.destroy();
		mSearch.destory();
		mBMapMan.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

}
