/*
 * Sends the current trade GPS point to a trade-lookup URL and, when the status is "1", loads the
 * first returned trade into the application's Trade through TradeHelper. AsyncGPS does this with a
 * callback, while AyncGPS blocks on the calling thread. Both build the URL from the point last
 * stored by BaiduGpsHelper or TradeHelper, and both end in gps_succ, which reports to a
 * GPSActionListener.
 */
package com.alberio.framework.helper;

import android.app.Activity;

import com.elt.client.AsyncHttpClient;
import com.elt.client.AyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.vo.GPSPoint;
import com.alberio.framework.app.ApplicationInfor;

import java.util.List;
import java.util.Map;

public class GpsHelper {
	public static boolean GPS_LOCATION = true;
	public static boolean isCheck = true;
	private final Activity activity;

	public GpsHelper(Activity activity) {
		this.activity = activity;
	}

	public void AsyncGPS(final GPSActionListener action) {
		String url = initUrl();
		AsyncHttpClient.getAsync(url, null, true,
				new IHandler<GetModel>() {
					@Override
					public void handler(GetModel result) {
						super.handler(result);
						// Only the first element of the response list is examined.
						gps_succ((Map<String, Object>) result.getResult().get(
								0), action);
					}

					@Override
					public void fail() {
						super.fail();
						action.fail(null);
					}
				});
	}

	private String initUrl() {
		ApplicationInfor applicationInfor = (ApplicationInfor) activity
				.getApplication();
		GPSPoint point = applicationInfor.getTrade().getPoint();
		String url = "https://www.tradeapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=gettrade&row=1"
				+ getGpsParams(point);
		return url;
	}

	private String getGpsParams(GPSPoint point) {
		HttpParamsHelper result = new HttpParamsHelper();
		// The point is sent as a single "gps" parameter: x, then y, joined by a comma.
		result.put("gps", String.valueOf(point.getX()) + ","
				+ String.valueOf(point.getY()));
		return result.toString();
	}

	protected void gps_succ(Map<String, Object> map, GPSActionListener action) {
		// An empty or missing map fails with null. Any status other than "1" fails with the whole
		// map, and because the status is concatenated with "", a missing status becomes "null" and
		// fails too.
		if (!CheckUtil.isNotNullMap(map)) {
			action.fail(null);
		} else {
			String status = "" + map.get("status");
			if ("1".equals(status)) {
				TradeHelper thelper = new TradeHelper(activity);
				// The trade is written before succ is called, so listeners already see the updated
				// Trade.
				thelper.initTrade((Map<String, Object>) ((List<Map<String, Object>>) map
						.get("datalist")).get(0));
				action.succ(map);
			} else {
				action.fail(map);
			}
		}
	}

	public void AyncGPS(final GPSActionListener action) {
		String url = initUrl();
		Map<String, Object> map = (Map<String, Object>) AyncHttpClient.get(url,
				null, true).get(0);
		gps_succ(map, action);
	}

	public interface GPSActionListener {
		void succ(Map<String, Object> map);

		void fail(Map<String, Object> map);
	}
}
