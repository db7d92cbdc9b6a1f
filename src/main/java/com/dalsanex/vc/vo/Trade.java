/*
 * Holds a trade area's name, id, city and address together with a map position. The GPSPoint is
 * created once and never replaced, so setGPSPoint, which takes longitude first and latitude
 * second, overwrites its coordinates in place and every holder of getPoint sees the change.
 */
package com.dalsanex.vc.vo;

/**
 * The user's current trade area and position.
 */
public class Trade {

	private String trade_name;
	private String trade_id;
	private String city;
	private String address;
	private final GPSPoint point = new GPSPoint();

	public String getTrade_name() {
		return trade_name;
	}

	public void setTrade_name(String trade_name) {
		this.trade_name = trade_name;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public GPSPoint getPoint() {
		return point;
	}

	public void setGPSPoint(double x_longitude, double y_latitude) {
		point.setX(x_longitude);
		point.setY(y_latitude);
	}
}
