/*
 * Copies a server trade record into the application's shared Trade: its name, its id and its
 * position.
 */
package com.alberio.framework.helper;

import android.app.Activity;

import com.dalsanex.vc.vo.Trade;
import com.alberio.framework.app.ApplicationInfor;

import java.util.Map;

public class TradeHelper {
	private final Activity activity;

	public TradeHelper(Activity activity) {
		this.activity = activity;
	}

	public void initTrade(Map<String, Object> item) {
		ApplicationInfor app = (ApplicationInfor) activity.getApplication();
		Trade t = app.getTrade();
		// Concatenating with "" turns a missing key into the text "null" rather than a null field.
		t.setTrade_name(item.get("modules_name") + "");
		t.setTrade_id(item.get("auto_id") + "");
		initPoint(item);
	}

	/** The trade area's point from the item's content_xy ("longitude,latitude"). */
	public void initPoint(Map<String, Object> item) {
		Trade t = ((ApplicationInfor) activity.getApplication()).getTrade();
		String[] xy = (item.get("content_xy") + "").split(",");
		try {
			// For a content_xy of "116.4,39.9" the point becomes longitude 116.4, latitude 39.9.
			// Text that cannot be parsed is logged, and the previous point is kept.
			t.setGPSPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
