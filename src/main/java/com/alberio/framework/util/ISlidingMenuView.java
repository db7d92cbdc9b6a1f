/*
 * Contract a menu view meets: view() gets the activity, and getContentView() gives its root.
 */
package com.alberio.framework.util;

import android.view.View;

import com.elt.framwork.app.CodeFramgentActivity;

public interface ISlidingMenuView {

	public abstract View getContentView();

	public abstract void view(CodeFramgentActivity activity);

}
