/*
 * Lets the user view and edit their own details. It shows the user name and mobile passed in the
 * launching intent. Tapping the mobile line starts ChangeMobileActivity for a result, and the
 * changedMobile value it returns replaces the shown number. The third line opens
 * ChangePasswordActivity without expecting a result.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;

import com.dalsanex.vc.util.EditFieldHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

/**
 * 用户信息修改
 * 
 */
public class UserInfoEditActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to handle the mobile change.
	 */
	private static final int CHANGE_MOBILE = 1;

	/**
	 * Held in a field so the click listener passes the latest number, including one returned by an
	 * earlier change.
	 */
	String mobile = "";

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.user_info_edit);

		initHeader();

		EditFieldHelper.initLine(this, 3);

		String userName = getIntent().getStringExtra("userName");
		mobile = getIntent().getStringExtra("mobile");
		id(R.id.line0).text(userName);
		id(R.id.line1).text(mobile).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						ChangeMobileActivity.class);
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, CHANGE_MOBILE);
			}
		});
		id(R.id.line2).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplication(),
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; whether the returned Intent is present alone decides the
		// update.
		switch (requestCode) {
		case CHANGE_MOBILE:
			// no data comes back when the mobile change is cancelled
			if (data != null) {
				mobile = data.getStringExtra("changedMobile");
				id(R.id.line1).text(mobile);
			}
			break;
		}
	}

	private void initHeader() {
		// The left header button closes the screen, and the right one is hidden.
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).initTitleText(getString(R.string.user_infor), null)
				.visitionRight(View.GONE);
	}
}
