/*
 * Base for a tab page that is not an activity itself. A caller sets the host activity and a bundle
 * through chained setters, then create() runs init, which subclasses override to call
 * setContentView and look up views. Views are found through a private CodeQuery rooted at the
 * content view, while inflate goes to the host activity. setActivity has to come before create()
 * for subclasses that inflate by layout id or use hideText or displayToast.
 */
package com.dalsanex.vc.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.app.inter.IQueryActivity;
import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.vo.ViewBundle;

public class BaseTabItemView implements IQueryActivity {
	private CodeActivity activity;

	private ViewBundle bundle;

	// 用于存储view对象
	private CodeQuery query = new CodeQuery();

	public CodeActivity getActivity() {
		return activity;
	}

	/**
	 * init runs here rather than in a constructor, so the setters can be applied first.
	 */
	public BaseTabItemView create() {
		init();
		return this;
	}

	public void init() {

	}

	public BaseTabItemView setActivity(CodeActivity activity) {
		this.activity = activity;
		return this;
	}

	public ViewBundle getBundle() {
		return bundle;
	}

	public BaseTabItemView setBundle(ViewBundle bundle) {
		this.bundle = bundle;
		return this;
	}

	public void setContentView(View v) {
		// Replacing the root means later id() lookups search only under the new view.
		query.setRoot(v).textAdaptive();
	}

	public void setContentView(int viewId) {
		// Inflated with no parent, so the layout root's layout_* attributes are not applied
		// against a container.
		query.setRoot(activity.getLayoutInflater().inflate(viewId, null))
				.textAdaptive();
	}

	public View getRootView() {
		return query.getRoot();
	}

	@Override
	public CodeQuery inflate(int layoutId) {
		return activity.inflate(layoutId);
	}

	@Override
	public CodeQuery id(int id) {
		return query.id(id);
	}
	
	/**
	 * 隐藏软键盘
	 * 
	 * */
	public void hideText() {
		

		// The keyboard is closed through the focused view's window token; with no focused view
		// nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// Clearing focus also stops the field from reopening the keyboard as the focused view.
			view.clearFocus();
		}

	
	}

	public void displayToast(String text) {

		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
