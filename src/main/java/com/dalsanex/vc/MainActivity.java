package com.dalsanex.vc;

import android.os.Bundle;

import com.alberio.framework.app.SlidingMenuActivity;
import com.alberio.framework.util.BaseSlidingMenu;

/**
 * The merchant home: the sliding menu over the fragment container.
 */
public class MainActivity extends SlidingMenuActivity {

	private BaseSlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenumain);
		menu = new BaseSlidingMenu(this);
	}

	public BaseSlidingMenu getMenu() {
		return menu;
	}
}
