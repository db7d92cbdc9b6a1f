/*
 * Shows the address form layout with the application's current trade name in its first line, made
 * not clickable, under a header with a back button and a finish button.
 */
package com.dalsanex.vc;

import android.view.View;
import android.view.View.OnClickListener;

import com.elt.framwork.app.CodeActivity;
import com.dalsanex.vc.util.EditFieldHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.ApplicationInfor;

/**
 * 收货地址-编辑界面
 */
public class ReceivingLocationEditActivity extends CodeActivity {

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.location_infor);
		initView();
	}

	private void initView() {
		initHeader();
		initTab();
	}

	private void initTab() {
		ApplicationInfor app = (ApplicationInfor) getApplication();
		// The trade name comes from the application object, not from the intent.
		String tradeName = app.getTrade().getTrade_name();
		
		// The first line shows the trade name as plain text and is made not clickable.
		id(R.id.line_edit_1).text(tradeName).clickAble(false);
		EditFieldHelper.initLine(this, 4);
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).initRightBut(getString(R.string.finish), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
