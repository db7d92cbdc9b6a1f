// Replaces the app's framework (elt): the base application; keeps the context and sizes the screen units.
package com.elt.framwork.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.elt.framwork.view.screen.ScreenAdaptiveHelper;

public class CodeApplication extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScreenAdaptiveHelper.wdp = dm.widthPixels / 100;
		ScreenAdaptiveHelper.hdp = dm.heightPixels / 100;
	}
}
