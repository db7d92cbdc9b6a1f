// Stand-in for Baidu map SDK v2 MKSearch: reverse geocoding through android.location.Geocoder, driving routes as the straight line; results reach the listener on the main thread.
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

/**
 * Start and end cities and the driving policy are ignored, and a route's length is the geodesic
 * distance from Location.distanceBetween rounded to metres, unlike Baidu's search, which plans
 * along roads.
 */
public class MKSearch {
	private static final int ERROR_NETWORK_CONNECT = 2;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Context context;
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.context = manager == null ? null : manager.getContext();
		this.listener = listener;
		return context != null;
	}

	public int reverseGeocode(final GeoPoint point) {
		if (context == null || point == null) {
			return -1;
		}
		final Context c = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.geoPt = point;
				int error;
				try {
					List<Address> found = new Geocoder(c).getFromLocation(point.getLatitudeE6() / 1E6,
							point.getLongitudeE6() / 1E6, 1);
					if (found == null || found.isEmpty() || found.get(0).getAddressLine(0) == null) {
						error = ERROR_RESULT_NOT_FOUND;
					} else {
						info.strAddr = found.get(0).getAddressLine(0);
						error = 0;
					}
				} catch (IOException e) {
					error = ERROR_NETWORK_CONNECT;
				}
				final int err = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetAddrResult(info, err);
						}
					}
				});
			}
		}, "MKSearch").start();
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (start == null || end == null || start.pt == null || end.pt == null) {
			return -1;
		}
		float[] metres = new float[1];
		Location.distanceBetween(start.pt.getLatitudeE6() / 1E6, start.pt.getLongitudeE6() / 1E6,
				end.pt.getLatitudeE6() / 1E6, end.pt.getLongitudeE6() / 1E6, metres);
		final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(Math.round(metres[0]))));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result, 0);
				}
			}
		});
		return 0;
	}

	public void destory() {
		listener = null;
		context = null;
	}
}
