/*
 * Common base for these screens: onCreate removes the window title and inflates the layout chosen
 * by contentViewId. It then makes the header's left button finish the activity and sets the header
 * text from titleId. Subclasses call super.onCreate before looking up their own views.
 */
package com.dalsanex.vc.shopgl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.service.user.User;

public abstract class BeanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(contentViewId());

		Button back = (Button) findViewById(R.id.header_left_but);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(titleId());
		hideText();
	}

	protected abstract int titleId();

	protected abstract int contentViewId();

	public User getUser_2() {
		return ((ApplicationInfor) getApplication()).getUser_2();
	}

	public void hideText() {

		// With no focused view there is nothing to clear, and the keyboard is left as it is.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			view.clearFocus();
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

}
