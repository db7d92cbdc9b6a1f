package com.dalsanex.vc.util;

import com.elt.framwork.view.screen.ScreenAdaptiveHelper;

/**
 * Common sizes in pixels, as multiples of ScreenAdaptiveHelper.wdp (1/100 of
 * the screen width). They are computed when this class is first used, which
 * is after the application has set the screen units.
 */
public class ConstantParams {

	public static int header_height = 14 * ScreenAdaptiveHelper.wdp;
	public static int header_padding = 2 * ScreenAdaptiveHelper.wdp;
	public static int icon_wh = 10 * ScreenAdaptiveHelper.wdp;
	public static int icon_padding = 2 * ScreenAdaptiveHelper.wdp;
	public static int list_padding = 3 * ScreenAdaptiveHelper.wdp;
	public static int text_padding = ScreenAdaptiveHelper.wdp;
	public static int search_padding = 2 * ScreenAdaptiveHelper.wdp;
	public static int search_text_changelist_item_padding = 3 * ScreenAdaptiveHelper.wdp;
	public static int shop_item_padding = ScreenAdaptiveHelper.wdp;
}
