package com.dalsanex.vc;

import android.os.Bundle;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.SlidingMenuActivity;
import com.alberio.framework.util.BaseSlidingMenu;
import com.dalsanex.vc.view.RecommendFramgent;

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
		// a trade area picked (SearchMainActivity, CommonAddressActivity) opens the buyer home
		if (((ApplicationInfor) getApplication()).getTrade().getTrade_name() != null) defaultFragment(RecommendFramgent.class.getName());
	}

	public BaseSlidingMenu getMenu() {
		return menu;
	}
}
