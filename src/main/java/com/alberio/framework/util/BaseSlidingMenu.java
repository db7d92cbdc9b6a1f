/*
 * SlidingMenu bound to a SlidingMenuActivity. setSlidingMenuView applies fixed touch, shadow,
 * offset and fade settings, attaches the menu to that activity and installs the given view's
 * content view as the menu.
 */
package com.alberio.framework.util;

import android.util.AttributeSet;

import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.alberio.framework.app.SlidingMenuActivity;
import com.slidingmenu.lib.SlidingMenu;

public class BaseSlidingMenu extends SlidingMenu {

	private SlidingMenuActivity context;

	public BaseSlidingMenu(SlidingMenuActivity context, int slideStyle) {
		super(context, slideStyle);
		init(context);
	}

	public BaseSlidingMenu(SlidingMenuActivity context) {
		super(context);
		init(context);
	}

	private void init(SlidingMenuActivity context) {
		this.context = context;
	}

	public BaseSlidingMenu(SlidingMenuActivity context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseSlidingMenu(SlidingMenuActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setSlidingMenuView(ISlidingMenuView view) {
		initSlidingMenuView(view);
	}

	private void initSlidingMenuView(ISlidingMenuView view) {
		setTouchModeAbove(1);
		// Shadow width and behind offset both scale with the screen unit ScreenAdaptiveHelper.wdp,
		// at 22 units each.
		setShadowWidth(ScreenAdaptiveHelper.wdp * 22);
		setBehindOffset(ScreenAdaptiveHelper.wdp * 22);
		setFadeDegree(0.35f);
		attachToActivity(context, 1);
		// The content view is read only once, here, so the view must already have set its content.
		setMenu(view.getContentView());
	}

	public void openMenu() {
		showMenu();
	}

	public void closeMenu() {
		showContent();
	}
}
