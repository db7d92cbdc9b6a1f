// Replaces Baidu map SDK v2 MKAddrInfo: a geocoding result (type 1 = point to address).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public static final int MK_REVERSEGEOCODE = 1;
	public int type;
	public String strAddr;
	public GeoPoint geoPt;
}
