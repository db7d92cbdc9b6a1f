// Stand-in for Baidu location SDK v3 LocationClientOption: plain settings; LocationClient uses openGps and scanSpan.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	private String addrType;
	private String coorType;
	private boolean cacheDisabled;
	private int poiNumber;
	private int poiDistance;
	private boolean poiExtraInfo;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Below 1000 ms the client locates once per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void disableCache(boolean disabled) {
		cacheDisabled = disabled;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(int poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
