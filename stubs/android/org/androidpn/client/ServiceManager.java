// Stand-in for the androidpn client's ServiceManager: keeps its settings in SharedPreferences "client_preferences" as the real one does.
package org.androidpn.client;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceManager {
	private final SharedPreferences prefs;

	public ServiceManager(Context context) {
		prefs = context.getSharedPreferences(NotificationService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int iconId) {
		prefs.edit().putInt("NOTIFICATION_ICON", iconId).commit();
	}
}
