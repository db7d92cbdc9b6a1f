// Replaces Baidu map SDK v2 LocationData: the position shown by a MyLocationOverlay, in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
