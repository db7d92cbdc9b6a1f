/*
 * Runs as a started service that owns a location client asking for a fix every SPAN milliseconds.
 * Each usable fix is stored on the application's trade object first. It is then sent to
 * IlpUrl.upLat as query parameters: the user's name, a "longitude,latitude" pair and the address.
 * The reply is read only for status "-2", which stops the service, and onDestroy stops the
 * location client so no further fixes arrive.
 */
package com.dalsanex.vc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.alberio.framework.app.ApplicationInfor;

import java.util.Map;

/**
 * 定时上报位置: while the driver is logged in, locates every minute and reports each fix to
 * IlpUrl.upLat; a reply with status -2 (logged in elsewhere) stops it.
 */
public class PostPosition extends Service implements BDLocationListener {
	/**
	 * 60 * 1000 = 60000 ms, one minute between requested fixes.
	 */
	public static final int SPAN = 60 * 1000;
	private LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(SPAN);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A zero longitude is treated as no fix, so nothing is stored or sent for it.
		if (location == null || location.getLongitude() == 0) {
			return;
		}
		ApplicationInfor app = (ApplicationInfor) getApplication();
		// The point is stored before the request, so it stays updated even if the upload fails.
		app.getTrade().setGPSPoint(location.getLongitude(), location.getLatitude());
		// When the fix has no address, the previously stored address is kept and is the one sent
		// below.
		if (location.getAddrStr() != null) {
			app.getTrade().setAddress(location.getAddrStr());
		}
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", app.getUser_2().getName());
		// Longitude comes first, e.g. 116.40 and 39.91 are sent as "116.4,39.91".
		params.put("gps", location.getLongitude() + "," + location.getLatitude());
		params.put("address", app.getTrade().getAddress());
		// singleParams works on the same params object and runs before params.toString() builds
		// the URL, so whatever it adds is part of this request.
		SingleLoginParams.singleParams(params);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.upLat + params.toString(),
				new IHandler<GetModel>() {
					@Override
					public void handler(GetModel result) {
						super.handler(result);
						// Only the first row of the reply is looked at.
						Map<String, Object> map = result.getResult().get(0);
						// Joining with "" lets both a numeric -2 and the string "-2" match.
						if ("-2".equals(map.get("status") + "")) {
							stopSelf();
						}
					}
				});
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onDestroy() {
		// Stopping the client ends the one-minute requests, so fixes do not keep arriving at a
		// destroyed service.
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service can only be started, not bound.
		return null;
	}
}
