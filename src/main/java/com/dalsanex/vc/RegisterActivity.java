/*
 * Collects shop registration details, validates them and posts them to the server, then logs the
 * new account in on success. Layout covers nine input rows, a header and a submit button; both the
 * area field and the map icon open MapActivity for a result. The picked address is split into area
 * and street, and the area is kept in the shared Utils.address so onStart can refill the field. On
 * submit, check_params fills the params map and submit_field adds location and device entries and
 * posts; submit_result and succ_action_login then handle the reply.
 */
package com.dalsanex.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.PostModel;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.util.MD5;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpUrlsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.helper.UserHelper;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.user.IUserHandler;
import com.alberio.service.Utils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

	/**
	 * Request fields build up here across check_params and submit_field. The same map is reused on
	 * every submit, so each key is overwritten, not accumulated.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Serves both as the request code sent to MapActivity and as the result code onActivityResult
	 * expects.
	 */
	public static final int RESULTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		String username = getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
				.getString("XMPP_USERNAME", "");

		System.out.println(username);

		// Tapping the area field opens the map picker instead of taking typed input, and edit4 is
		// filled from the returned address.
		id(R.id.edit4).getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						MapActivity.class);
				startActivityForResult(intent, RESULTCODE);
			}
		});

	}

	private void initView() {
		initHeader();
		initContent();

	}

	private void initContent() {

		// Rows line0 to line8 and fields edit0 to edit8 are found by name, so the layout must
		// define all nine of each.
		for (int i = 0; i < 9; i++) {
			id(ResUtil.getViewId("line" + i, 0)).width(60 * ScreenAdaptiveHelper.wdp).padding(
					ConstantParams.list_padding, ScreenAdaptiveHelper.wdp, ConstantParams.list_padding,
					ScreenAdaptiveHelper.wdp);
		}

		for (int i = 0; i < 9; i++) {
			id(ResUtil.getViewId("edit" + i, 0)).width(60 * ScreenAdaptiveHelper.wdp).padding(
					ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
					ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);

		}

		id(R.id.linetip).width(70 * ScreenAdaptiveHelper.wdp).padding(8 * ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);

		id(R.id.submit).width(55 * ScreenAdaptiveHelper.wdp).height(10 * ScreenAdaptiveHelper.wdp)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit_field();
					}
				});

		id(R.id.registerBottom).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp * 10);

		id(R.id.iv_map).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						MapActivity.class);
				startActivityForResult(intent, RESULTCODE);
			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on the result code, not the request code, so only a reply carrying
		// RESULTCODE is handled.
		switch (resultCode) {
		case RESULTCODE:
			String address = data.getStringExtra("address");
			// The split comes after the first "区" character: area keeps everything up to and
			// including it, and street keeps the rest. With no such character, index is -1, so
			// area becomes empty and street is the whole address.
			int index = address.indexOf("区");
			String area = address.substring(0, index + 1);
			String street = address.substring(index + 1, address.length());
			Utils.address = area;
			
			id(R.id.edit4).text(area);
			((EditText) id(R.id.edit5).getView()).setText(street);
			break;
		}
	}
	
	/**
	 * The request is sent only when every field has passed check_params. The loading dialog shown
	 * here is dismissed in the handler's finish.
	 */
	protected void submit_field() {
		if (check_params()) {
			getLoadingDialog().show();
			// The area sent is Utils.auto, not the edit4 text. Utils.address is cleared right
			// after, so a later onStart leaves edit4 empty.
			params.put("frm[content_area]", Utils.auto);
			Utils.address = "";
			params.put("frm[content_x]", "" + getTrade().getPoint().getX()); 
			params.put("frm[content_y]", "" + getTrade().getPoint().getY());
			params.put("devices_type", "android");
			params.put("devices_token", HttpUrlsHelper.UUID);
			
			String url = "https://www.market.example/app/index.php?com=com_appService&method=save&app_com=com_passport&task=app_corpreg";

			AsyncHttpClient.postAsync(url, params, new IHandler<PostModel>() {

				@Override
				public void handler(PostModel result) {
					super.handler(result);
					// The first entry of the reply's result list is read as a map carrying status
					// and msg.
					submit_result((Map) result.getResult().get(0));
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
		// Appending an empty string turns a status such as the number 1 into the text "1", and a
		// missing one into "null". Only a status whose text is exactly 1 counts as success.
		String status = map.get("status") + "";
		
		if ("1".equals(status)) {
			// Login uses the account and password as typed, not the MD5 value sent with the
			// registration.
			String name = id(R.id.edit0).getText();
			String pwd = id(R.id.edit1).getText();
			succ_action_login(name, pwd);
		} else {
			toast(map.get("msg") + "");
		}
		
		
	}

	
	private void succ_action_login(String name, String pwd) {
		// On a successful login, the account name is stored under "register" in IntentBundle
		// before the success screen opens; a failed login shows nothing.
		UserHelper.with(this).loginFromHttp(this, name, pwd, "", "", false, new IUserHandler() {
			@Override
			public void succ(Map<String, Object> map) {
				IntentBundle.add("register", name); // the shop's home opens the store information
				startActivity(new Intent(RegisterActivity.this, RegisterSuccessActivity.class));
			}

			@Override
			public void fail(String msg) {
			}
		});
	}

	private boolean check_params() {
		// Each check returns false at the first empty or invalid field, showing a toast and, for
		// empty fields, moving focus there. Values from fields that passed earlier are already in
		// params by then.
		boolean can_submit = false;

		// edit0 帐号ID
		String id = id(R.id.edit0).getText();
		if (StringUtil.isEmpty(id)) {
			toast(getString(R.string.input_user_name_hint));
			id(R.id.edit0).getView().requestFocus();
			return can_submit;
		}
		params.put("ID", id);

		if (StringUtil.isEmpty(id(R.id.edit1).getText())) {
			toast(getString(R.string.input_pwd_hint));
			id(R.id.edit1).getView().requestFocus();
			return can_submit;
		}

		if (StringUtil.isEmpty(id(R.id.edit2).getText())) {
			toast(getString(R.string.input_sure_pwd_hint));
			id(R.id.edit2).getView().requestFocus();
			return can_submit;
		}

		// Password and confirmation must match exactly. The hash is then taken from the
		// confirmation, which equals the password at that point.
		if (!id(R.id.edit1).getText().equals(id(R.id.edit2).getText())) {
			toast(getString(R.string.pwd_not_equal));
			return can_submit;
		}

		params.put("PWD",MD5.md5( id(R.id.edit2).getText()));

		if (StringUtil.isEmpty(id(R.id.edit3).getText())) {
			toast(getString(R.string.input_reg_shop_name_hint));
			id(R.id.edit3).getView().requestFocus();
			return can_submit;
		}

		params.put("frm[content_name]", id(R.id.edit3).getText());

		if (StringUtil.isEmpty(id(R.id.edit4).getText())) {
			toast(getString(R.string.input_reg_address_hint));
			id(R.id.edit4).getView().requestFocus();
			return can_submit;
		}

		if (StringUtil.isEmpty(id(R.id.edit5).getText())) {
			toast(getString(R.string.input_reg_street_address_hint));
			id(R.id.edit5).getView().requestFocus();
			return can_submit;
		}

		params.put("frm[content_addr]", id(R.id.edit5).getText());

		if (StringUtil.isEmpty(id(R.id.edit6).getText())) {
			toast("请输入邮箱");
			id(R.id.edit6).getView().requestFocus();
			return can_submit;
		}

		String mail = String.valueOf(id(R.id.edit6).getText());

		if (!StringUtil.isMail(mail)) {
			toast("邮箱输入错误，请重新输入");
			return can_submit;
		}
		params.put("EMAIL", id(R.id.edit6).getText());

		if (StringUtil.isEmpty(id(R.id.edit7).getText())) {
			toast("请输入手机号");
			id(R.id.edit7).getView().requestFocus();
			return can_submit;
		}

		String mobile = String.valueOf(id(R.id.edit7).getText());

		if (!StringUtil.isMobileNumber(mobile)) {
			toast(getString(R.string.correct_phone_hint));
			return can_submit;
		}

		params.put("frm[content_mobile]", id(R.id.edit7).getText());

		if (StringUtil.isEmpty(id(R.id.edit8).getText())) {
			toast("请输入联系人姓名");
			id(R.id.edit8).getView().requestFocus();
			return can_submit;
		}

		params.put("frm[content_linkman]", id(R.id.edit8).getText());

		can_submit = true;
		return can_submit;
	}

	private void initHeader() {
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.initTitleText(getString(R.string.free_register), null)
				.visitionRight(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The area field is refilled from Utils.address each time the screen starts, so it shows
		// the last picked area until a submit clears it.
		id(R.id.edit4).text(Utils.address);
	}
}
