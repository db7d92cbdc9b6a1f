/*
 * Creates one GPSPoint at construction and returns that same instance from every getMapPonintByGPS
 * call.
 */
package com.alberio.framework.gps;

import com.dalsanex.vc.vo.GPSPoint;

public class GPSService implements IGPSService {
	private final GPSPoint point;
	
	public GPSService(){
		point = new GPSPoint();
	}

	
	@Override
	public GPSPoint getMapPonintByGPS() {
		return point;
	}

}
