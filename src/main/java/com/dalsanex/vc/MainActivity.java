package com.dalsanex.vc;

import android.os.Bundle;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.SlidingMenuActivity;
import com.alberio.framework.util.BaseSlidingMenu;
import com.dalsanex.vc.view.LeftView;
import com.dalsanex.vc.view.RecommendFramgent;

/**
 * The home: the left menu (LeftView) behind the fragment container, which
 * shows the shop's home (UserHomeActivity).
 */
public class MainActivity extends SlidingMenuActivity {

	private BaseSlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenumain);
		LeftView left = new LeftView();
		left.view(this);
		menu = new BaseSlidingMenu(this);
		menu.setSlidingMenuView(left);
		// a trade area picked (SearchMainActivity, CommonAddressActivity) opens the buyer home
		if (((ApplicationInfor) getApplication()).getTrade().getTrade_name() != null) defaultFragment(RecommendFramgent.class.getName());
		else left.defaultFragment();
	}

	public BaseSlidingMenu getMenu() {
		return menu;
	}
}
