/*
 * Lets the user edit the account's mobile number, save it to the server and hand it back to the
 * caller. onCreate fills the field from the "mobile" extra. The submit button calls submit_field,
 * whose asynchronous request ends in submit_result. Both the success path and the back button
 * return mobile under "changedMobile" with result code 1.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.EditFieldHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

public class ChangeMobileActivity extends BaseActivity {

	private static final int STEP1 = 1;

	String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mobile);
		mobile = getIntent().getStringExtra("mobile");
		initHeader();
		EditFieldHelper.initLine(this, STEP1);
		// 修改手机
		id(R.id.mobile).text(mobile)
				.width(ScreenAdaptiveHelper.wdp * 76);
		// 查询/确定
		id(R.id.submit).width(ScreenAdaptiveHelper.wdp * 76)
				.height(ScreenAdaptiveHelper.wdp * 10)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
						ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
				.click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit_field();
					}
				});
	}

	protected void submit_field() {
		// mobile is both the value sent and the value returned. If it is empty, the method stops
		// before any request, shows a toast and focuses the field.
		mobile = id(R.id.mobile).getText();
		if (StringUtil.isEmpty(mobile)) {
			toast(getString(R.string.phone) + getString(R.string.not_null));
			id(R.id.mobile).getView().requestFocus();
		} else {
			// The loading dialog shown here is dismissed in the handler's finish callback, so it
			// closes whatever the response was.
			getLoadingDialog().show();
			HttpParamsHelper params = new HttpParamsHelper();
			// The logged-in user's name and stored MD5 password identify the account.
			params.put("ID", getUser_2().getName());
			params.put("PWD", getUser_2().getMd5_pwd());
			params.put("frm[content_mobile]", mobile);
			String url = "https://www.app-server.example/app/index.php?"
					+ "com=com_appService&method=save&app_com=com_passport&task=app_editInfo"
					+ params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(GetModel result) {
					super.handler(result);
					submit_result((Map<String, Object>) result.getResult().get(0));
				}

				@Override
				public void finish() {
					super.finish();
					getLoadingDialog().dismiss();
				}
			});
		}
	}

	protected void submit_result(Map<String, Object> map) {
		// The status is joined with "" so that any type compares as text. Only "1" counts as
		// success; a missing status becomes "null" and is treated as a failure.
		String status = map.get("status") + "";
		if ("1".equals(status)) {
			toast(map.get("msg") + "");
		} else {
			toast(map.get("msg") + "");
			mobile = getIntent().getStringExtra("mobile"); // refused: the number stays the old one
			return;
		}
		// Reached only on success, so the caller receives the new number.
		Intent it = new Intent();
		it.putExtra("changedMobile", mobile);
		setResult(1, it);
		finish();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns whatever mobile holds at that moment: the extra at start, the saved
				// number after a success, or the reset value after a refusal.
				Intent it = new Intent();
				it.putExtra("changedMobile", mobile);
				setResult(1, it);
				finish();
			}
		}).initTitleText(getString(R.string.change_phone), null).visitionRight(
				View.GONE);
	}
}
