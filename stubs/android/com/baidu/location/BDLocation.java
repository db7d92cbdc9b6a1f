// Stand-in for Baidu location SDK v3 BDLocation: a fix from Android's LocationManager with the address from android.location.Geocoder.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String time;
	private final String addrStr;
	private final String city;
	private final String street;

	BDLocation(double latitude, double longitude, String time, String addrStr, String city, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.addrStr = addrStr;
		this.city = city;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
