/*
 * Returns a new GPSService on every call, typed as the IGPSService interface.
 */
package com.alberio.framework.gps;

public class GPSFactory {
	
	public static final IGPSService  getGPSService(){
		return new GPSService();
	}

}
