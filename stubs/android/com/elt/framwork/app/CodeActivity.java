// Replaces the app's framework (elt): the base activity; onCreate calls init(), id()/inflate() give CodeQuery.
package com.elt.framwork.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elt.framwork.app.inter.IQueryActivity;
import com.elt.framwork.util.CodeQuery;

public class CodeActivity extends Activity implements IQueryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/** Subclasses set up the screen here (setContentView and the rest). */
	public void init() {
	}

	public CodeQuery id(int viewId) {
		return new CodeQuery().setRoot(getWindow().getDecorView()).id(viewId);
	}

	public CodeQuery inflate(int layoutId) {
		return new CodeQuery().setRoot(getLayoutInflater().inflate(layoutId, null))
				.textAdaptive();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Hides the soft keyboard of the focused view. */
	public void hideText() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
