/*
 * Callback for switching a sliding menu between content and menu.
 */
package com.slidingmenu.lib.inter;

public interface OnToggleListener {
	void showContent();

	void showMenu();
}
