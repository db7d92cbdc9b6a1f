package com.dalsanex.vc;

import android.os.Bundle;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.SlidingMenuActivity;
import com.alberio.framework.util.BaseSlidingMenu;
import com.dalsanex.vc.view.LeftView;
import com.dalsanex.vc.view.RecommendFramgent;

/**
 * The home: the left menu (LeftView) behind the fragment container, which
 * shows the shop's home (UserHomeActivity) to a logged-in user.
 */
public class MainActivity extends SlidingMenuActivity {

	private BaseSlidingMenu menu;

	private LeftView left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenumain);
		left = new LeftView();
		left.view(this);
		menu = new BaseSlidingMenu(this);
		menu.setSlidingMenuView(left);
		// the buyer home with no one logged in, or when an address pick (SearchMainActivity, CommonAddressActivity) opens it
		if (!((ApplicationInfor) getApplication()).getUser_2().isLogin() || getIntent().getBooleanExtra("trade", false)) defaultFragment(RecommendFramgent.class.getName());
		else left.defaultFragment();
	}

	public BaseSlidingMenu getMenu() {
		return menu;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		left.destroy();
	}
}
