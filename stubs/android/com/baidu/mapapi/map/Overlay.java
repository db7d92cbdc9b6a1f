// Stand-in for Baidu map SDK v2 Overlay: the common type of the layers a MapView keeps; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	/** A tap on the map at p; slopE6 is the hit distance in degrees x 1E6. True when consumed. */
	boolean tap(GeoPoint p, MapView mapView, int slopE6) {
		return false;
	}

	static boolean near(GeoPoint a, GeoPoint p, int slopE6) {
		return a != null && Math.abs(a.getLatitudeE6() - p.getLatitudeE6()) <= slopE6
				&& Math.abs(a.getLongitudeE6() - p.getLongitudeE6()) <= slopE6;
	}
}
