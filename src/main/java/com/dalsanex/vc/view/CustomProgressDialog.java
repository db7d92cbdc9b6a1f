package com.dalsanex.vc.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalsanex.vc.R;

/**
 * A small "loading" dialog: an icon and an optional message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customprogressdialog);
	}

	public void setMessage(String message) {
		TextView text = (TextView) findViewById(R.id.id_tv_loadingmsg);
		text.setText(message);
	}
}
