/*
 * Declares the single method through which callers obtain a GPSPoint.
 */
package com.alberio.framework.gps;

import com.dalsanex.vc.vo.GPSPoint;

public interface IGPSService {
	
	GPSPoint getMapPonintByGPS();

}
