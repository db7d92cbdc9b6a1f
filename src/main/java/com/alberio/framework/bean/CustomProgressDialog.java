package com.alberio.framework.bean;

import android.content.Context;

import com.dalsanex.vc.R;

/**
 * The loading dialog of com.dalsanex.vc.view, made with its style.
 */
public class CustomProgressDialog extends com.dalsanex.vc.view.CustomProgressDialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}
}
