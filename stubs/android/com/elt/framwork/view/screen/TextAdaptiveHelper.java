// Replaces the app's framework (elt): scales a text size with the screen width (as wdp does), 320dp wide = as given.
package com.elt.framwork.view.screen;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAdaptiveHelper {

	public static void changeViewSize(TextView view) {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		float scale = dm.widthPixels / (320f * dm.density);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * scale);
	}
}
