// Stand-in for the androidpn client's NotificationService: no XMPP server; it registers the device once with a generated user name kept in SharedPreferences "client_preferences" (XMPP_USERNAME, XMPP_PASSWORD).
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class NotificationService extends Service {
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		if (!prefs.contains("XMPP_USERNAME")) {
			prefs.edit().putString("XMPP_USERNAME", newRandomUUID())
					.putString("XMPP_PASSWORD", newRandomUUID()).commit();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static String newRandomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
