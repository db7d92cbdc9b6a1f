// Replaces the app's framework (elt): screen units, 1/100 of the width and height in px (set by CodeApplication).
package com.elt.framwork.view.screen;

public class ScreenAdaptiveHelper {
	public static int wdp;
	public static int hdp;
}
