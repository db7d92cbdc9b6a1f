/*
 * Shows a hotline page laid out in ScreenAdaptiveHelper.wdp units. The number displayed in
 * hotlinePhone is captured at startup, and tapping the call button dials it through an ACTION_CALL
 * intent.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

public class OrderHotlineActivity extends BaseActivity {

	String phoneNum = "";

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.order_hotline);
		initHeader();
		initView();
	}

	private void initView() {
		// The number is read once from the layout text, so later changes to that view are not
		// dialled.
		phoneNum = id(R.id.hotlinePhone).getText() + "";
		id(R.id.orderHotlineImg)
				.padding(5 * ScreenAdaptiveHelper.wdp,
						10 * ScreenAdaptiveHelper.wdp, 0,
						ScreenAdaptiveHelper.wdp)
				.width(36 * ScreenAdaptiveHelper.wdp)
				.height(36 * ScreenAdaptiveHelper.wdp);
		id(R.id.synopsis).padding(6 * ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, 6 * ScreenAdaptiveHelper.wdp,
				10 * ScreenAdaptiveHelper.wdp);
		id(R.id.phoneTip).padding(ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0);
		id(R.id.hotlinePhone).padding(ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
				10 * ScreenAdaptiveHelper.wdp);
		id(R.id.hotlineCallBtn)
				.width(40 * ScreenAdaptiveHelper.wdp)
				.height(10 * ScreenAdaptiveHelper.wdp)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly rather than opening the dialler,
						// which Android allows only with the CALL_PHONE permission.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
						startActivity(phoneIntent);
					}
				});
	}

	/**
	 * Back button finishes the activity; the right header control is hidden.
	 */
	private void initHeader() {
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.initTitleText(getString(R.string.order_hotline), null)
				.visitionRight(View.GONE);
	}
}
