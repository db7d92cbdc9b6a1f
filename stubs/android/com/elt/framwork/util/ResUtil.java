// Replaces the app's framework (elt): resource ids by name from the app's resources (def when missing).
package com.elt.framwork.util;

import android.content.Context;

import com.elt.framwork.app.CodeApplication;

public class ResUtil {

	public static int getViewId(String name, int def) {
		return get(name, "id", def);
	}

	public static int getDrawableId(String name, int def) {
		return get(name, "drawable", def);
	}

	private static int get(String name, String type, int def) {
		Context c = CodeApplication.appContext;
		int id = c.getResources().getIdentifier(name, type, c.getPackageName());
		return id == 0 ? def : id;
	}
}
