/*
 * For each i from 0 to count-1, finds the views named "line"+i and "edit"+i by resource name. Rows
 * get list_padding on the sides and wdp above and below; fields get wdp all round. A count of 0
 * does nothing.
 */
package com.dalsanex.vc.util;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;

/**
 * Pads the form rows line0..line(count-1) and their fields edit0..edit(count-1).
 */
public class EditFieldHelper {

	public static void initLine(CodeActivity activity, int count) {
		for (int i = 0; i < count; i++) {
			activity.id(ResUtil.getViewId("line" + i, 0)).padding(
					ConstantParams.list_padding, ScreenAdaptiveHelper.wdp,
					ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
			activity.id(ResUtil.getViewId("edit" + i, 0)).padding(
					ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
					ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
		}
	}
}
