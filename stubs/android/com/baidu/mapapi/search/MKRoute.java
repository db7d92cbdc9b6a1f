// Stand-in for Baidu map SDK v2 MKRoute: a route of MKSearch, here the straight line between its ends.
package com.baidu.mapapi.search;

public class MKRoute {
	private final int distance;

	MKRoute(int distance) {
		this.distance = distance;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
