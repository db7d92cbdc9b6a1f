// Stand-in for Baidu map SDK v2 MyLocationOverlay: keeps the position; a map tap on it calls dispatchTap().
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Draws neither the position nor a compass, unlike Baidu's overlay, which shows both.
 */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	boolean tap(GeoPoint p, MapView mapView, int slopE6) {
		return data != null
				&& near(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)), p, slopE6)
				&& dispatchTap();
	}
}
