/*
 * Lays out the bottom submit bar of a screen. with() creates the helper, and the constructor sizes
 * and pads submit_line at once. The chained submit_but_click sizes the button and attaches its
 * listener, and set_price writes the total-amount label. Each setter returns this so calls can be
 * chained.
 */
package com.dalsanex.vc.util;

import android.view.View;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;

public class SubmitLineHelper {

	private final CodeActivity activity;

	public static final SubmitLineHelper with(CodeActivity activity) {

		return new SubmitLineHelper(activity);
	}

	private SubmitLineHelper(CodeActivity activity) {

		this.activity = activity;

		init(activity);
	}

	private void init(CodeActivity activity) {

		activity.id(R.id.submit_line)
				.height(12 * ScreenAdaptiveHelper.wdp)
				.padding(ConstantParams.list_padding, ConstantParams.list_padding / 2,
						ConstantParams.list_padding, ConstantParams.list_padding / 2);

	}

	public SubmitLineHelper submit_but_click(View.OnClickListener click) {

		activity.id(R.id.submit_but).width(20 * ScreenAdaptiveHelper.wdp).height(8 * ScreenAdaptiveHelper.wdp)
				.padding(ConstantParams.header_padding, ConstantParams.header_padding,
						ConstantParams.header_padding, ConstantParams.header_padding)
				.click(click);

		return this;

	}

	public SubmitLineHelper set_price(String price) {

		// The price string is shown exactly as passed, after the fixed label and yen sign, with no
		// formatting.
		activity.id(R.id.price_sum).text("总金额：¥" + price);

		return this;

	}

}
