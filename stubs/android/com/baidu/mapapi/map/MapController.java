// Stand-in for Baidu map SDK v2 MapController: keeps the MapView's center, zoom and whether taps are handled.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(39909230, 116397428);
	float zoom = 12;
	boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public float setZoom(float zoom) {
		this.zoom = Math.max(3, Math.min(19, zoom));
		mapView.refresh();
		return this.zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.refresh();
	}
}
