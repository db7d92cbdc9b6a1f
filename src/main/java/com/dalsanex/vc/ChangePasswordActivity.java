/*
 * Changes the user's password on the server and, on success, stores the new one locally in
 * encrypted form. submit checks the three fields, then sends the current credentials with MD5
 * digests of the old and new passwords. The response goes to callback. newPwd is a field so that
 * callback can still read the value that was typed when the request was sent.
 */
package com.dalsanex.vc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.MD5;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

	String newPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initView();
	}

	private void initView() {
		initHeader();
		initContent();
	}

	private void initContent() {
		id(R.id.submit).width(ScreenAdaptiveHelper.wdp * 76)
				.height(ScreenAdaptiveHelper.wdp * 10)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
						ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
				.click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	protected void submit() {
		String oldPwd = id(R.id.edit0).getText();
		newPwd = id(R.id.edit1).getText();
		String confirmPwd = id(R.id.edit2).getText();
		// The checks run in field order and stop at the first failure, focusing that field. The
		// match check runs only once all three fields are filled, and it focuses the confirm
		// field.
		if (StringUtil.isEmpty(oldPwd)) {
			toast(getString(R.string.old_pwd) + getString(R.string.not_null));
			id(R.id.edit0).getView().requestFocus();
		} else if (StringUtil.isEmpty(newPwd)) {
			toast(getString(R.string.new_pwd) + getString(R.string.not_null));
			id(R.id.edit1).getView().requestFocus();
		} else if (StringUtil.isEmpty(confirmPwd)) {
			toast(getString(R.string.sure_pwd) + getString(R.string.not_null));
			id(R.id.edit2).getView().requestFocus();
		} else if (!newPwd.equals(confirmPwd)) {
			toast(getString(R.string.pwd_atypism));
			id(R.id.edit2).getView().requestFocus();
		} else {
			getLoadingDialog().show();
			HttpParamsHelper params = new HttpParamsHelper();
			params.put("ID", getUser_2().getName());
			params.put("PWD", getUser_2().getMd5_pwd());
			// The typed passwords go out only as MD5 digests.
			params.put("oldpass", MD5.md5(oldPwd));
			params.put("newpass", MD5.md5(newPwd));
			// The URL query is built from the helper that SingleLoginParams.singleParams returns,
			// not from params itself.
			HttpParamsHelper singleParams = SingleLoginParams
					.singleParams(params);
			String url = IlpUrl.editPwd + singleParams.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(GetModel result) {
					super.handler(result);
					callback((Map<String, Object>) result.getResult().get(0));
				}

				@Override
				public void finish() {
					super.finish();
					// The dismiss call sits in finish, so the dialog closes whatever the response
					// was.
					getLoadingDialog().dismiss();
				}
			});
		}
	}

	protected void callback(Map<String, Object> map) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"alberio", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String status = map.get("status") + "";
		if ("1".equals(status)) {
			// On status "1", the in-memory user gets the new password, and the private "alberio"
			// preferences get it AES-encrypted under the "password" key.
			getUser_2().setPwd(newPwd);
			String md5 = MD5.md5("alberio");
			// The AES key is the MD5 string of a fixed word with its last 16 characters cut off.
			String sKey = md5.substring(0, md5.length() - 16);
			String passwordEncry = AESUtil.Encrypt(newPwd, sKey);
			editor.putString("password", passwordEncry);
			// commit writes the preference synchronously, before finish is called.
			editor.commit();
			finish();
		}
		// The server's message is shown on both success and failure. On success it appears after
		// finish has already been requested.
		toast(map.get("msg") + "");
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		((TextView) id(R.id.header_title).getView()).setTextSize(15);
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}).initTitleText(getString(R.string.changePwd), null).visitionRight(
				View.GONE);
	}
}
