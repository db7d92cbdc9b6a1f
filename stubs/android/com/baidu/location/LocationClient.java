// Stand-in for Baidu location SDK v3 LocationClient: fixes from Android's LocationManager (GPS/network last known location, then updates), addresses from android.location.Geocoder, listeners called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fixes come raw from Android's LocationManager in WGS-84 coordinates, and the option's coordinate
 * type is ignored, unlike Baidu's client, which returns GCJ-02 or BD-09 coordinates; at start, the
 * newest last known fix is delivered at once.
 */
public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean fixed;
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			deliver(fix);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		// The application's LocationManager, the one a test reaches from the application context.
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		fixed = false;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		providers.retainAll(manager.getAllProviders());
		Location last = null;
		for (String provider : providers) {
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
			manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver(final Location fix) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address address = null;
				try {
					// Android's Geocoder fills the address whatever address type was set, unlike
					// Baidu's client, which looks it up with its own service; a geocoder failure
					// leaves address, city and street null.
					List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = found.get(0);
					}
				} catch (IOException e) {
					// no address: the fix still counts
				}
				final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime())),
						address == null ? null : address.getAddressLine(0),
						address == null ? null : address.getLocality(),
						address == null ? null : address.getThoroughfare());
				main.post(new Runnable() {
					@Override
					public void run() {
						// below a 1000 ms span the client locates once per start
						if (!started || fixed && option.scanSpan < 1000) {
							return;
						}
						fixed = true;
						if (option.scanSpan < 1000) {
							manager.removeUpdates(updates);
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}, "LocationClient").start();
	}
}
