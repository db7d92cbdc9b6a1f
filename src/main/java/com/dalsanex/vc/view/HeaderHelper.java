/*
 * with() pads and sizes the header once. Chained init and visition calls then set texts,
 * backgrounds, visibility and click listeners, each returning the same helper. click() attaches a
 * listener only when it is not null, so passing null sets no listener here.
 */
package com.dalsanex.vc.view;

import android.view.View;

import com.elt.framwork.app.CodeActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.ConstantParams;

/**
 * Sets up a screen's header bar: the view "header" with its left button
 * "header_left_but", title "header_title" and right button
 * "header_right_but".
 */
public class HeaderHelper {

	private final CodeActivity activity;

	private HeaderHelper(CodeActivity activity) {
		this.activity = activity;
		// The header gets header_padding on every side and header_height as its height; both scale
		// with the screen width through ConstantParams.
		activity.id(R.id.header)
				.padding(ConstantParams.header_padding, ConstantParams.header_padding,
						ConstantParams.header_padding, ConstantParams.header_padding)
				.height(ConstantParams.header_height);
	}

	public static HeaderHelper with(CodeActivity activity) {
		return new HeaderHelper(activity);
	}

	/**
	 * @param text the button's text, or null to keep the layout's
	 */
	public HeaderHelper initLeftBut(String text, View.OnClickListener listener) {
		if (text != null) {
			activity.id(R.id.header_left_but).text(text);
		}
		// With a null text the layout's own label stays, and only the listener is applied.
		return click(R.id.header_left_but, listener);
	}

	/**
	 * @param listener a tap on the title, or null for none
	 */
	public HeaderHelper initTitleText(String title, View.OnClickListener listener) {
		activity.id(R.id.header_title).text(title);
		return click(R.id.header_title, listener);
	}

	public HeaderHelper initRightBut(String text, View.OnClickListener listener) {
		activity.id(R.id.header_right_but).text(text);
		return click(R.id.header_right_but, listener);
	}

	public HeaderHelper initRightBut(int drawableRes, View.OnClickListener listener) {
		activity.id(R.id.header_right_but).bgResource(drawableRes);
		return click(R.id.header_right_but, listener);
	}

	public HeaderHelper initRightBut(int drawableRes, String text,
			View.OnClickListener listener) {
		// The background is set first and the text after it, so a button can show both.
		activity.id(R.id.header_right_but).bgResource(drawableRes).text(text);
		return click(R.id.header_right_but, listener);
	}

	public HeaderHelper visitionLeft(int visibility) {
		// The visibility value goes straight through, for example View.GONE or View.VISIBLE.
		activity.id(R.id.header_left_but).vision(visibility);
		return this;
	}

	public HeaderHelper visitionRight(int visibility) {
		activity.id(R.id.header_right_but).vision(visibility);
		return this;
	}

	private HeaderHelper click(int viewId, View.OnClickListener listener) {
		// A null listener is skipped rather than passed on.
		if (listener != null) {
			activity.id(viewId).click(listener);
		}
		return this;
	}
}
