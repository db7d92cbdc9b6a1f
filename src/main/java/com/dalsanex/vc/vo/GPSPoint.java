package com.dalsanex.vc.vo;

/**
 * A map position: x is the longitude, y the latitude.
 */
public class GPSPoint {

	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
