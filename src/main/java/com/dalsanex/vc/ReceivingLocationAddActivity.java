/*
 * Lets the user enter or edit a delivery address (detail address, contact name, mobile number),
 * saves it on the server and continues to order confirmation. initTab takes an Address from
 * IntentBundle under "addressInfo"; with none, or none with an auto id, it starts a new address
 * bound to the application's current trade area, otherwise it fills the form from it. The header's
 * right button runs submit_field, which validates, copies the form into addr and posts it.
 * refresh_submit then stores the address on the application and opens ConfirmOrderActivity, or
 * sends the user to login when the status is not "1".
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.PostModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.EditFieldHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.vo.Address;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ReceivingLocationAddActivity extends BaseActivity {
	/**
	 * Set in initTab and read again in refresh_submit to store the saved address and user
	 * credentials.
	 */
	ApplicationInfor app;
	/**
	 * Replaced in initTab by the IntentBundle value, and re-created there if that value is null.
	 */
	private Address addr = new Address();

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
		app = (ApplicationInfor) getApplication();
		addr = (Address) IntentBundle.get("addressInfo");
		// A null address or one with an empty auto id is treated as new and takes its circle id
		// and name from the application's trade.
		if(addr==null||StringUtil.isEmpty(addr.getAutoId())){
			if(addr==null){
				addr = new Address();
			}
			id(R.id.line_edit_1).text(getString(R.string.at_trading_area)+StringUtil.trimNull(app.getTrade().getTrade_name()));
			addr.setCircle(app.getTrade().getTrade_id());
			addr.setCircleName(StringUtil.trimNull(app.getTrade().getTrade_name()));
		}else{
			id(R.id.line_edit_1).text(getString(R.string.at_trading_area)+StringUtil.trimNull(addr.getCircleName()));
			id(R.id.edit2).text(StringUtil.trimNull(addr.getDetailAddress()));
			id(R.id.edit3).text(StringUtil.trimNull(addr.getName()));
			id(R.id.edit4).text(StringUtil.trimNull(addr.getPhone()));
		}
		EditFieldHelper.initLine(this, 4);
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).initRightBut(getString(R.string.sure), new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit_field();
			}
		});
	}
	protected void submit_field() {
		// The loading dialog is shown only after validation passes, so an invalid form sends no
		// request.
		if (validateInput()) {
			getLoadingDialog().show();
			// The form text is copied into addr before the params are built from it.
			addr.setDetailAddress(""+id(R.id.edit2).getText());
			addr.setName(""+id(R.id.edit3).getText());
			addr.setPhone(""+id(R.id.edit4).getText());
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ID", getUser_2().getName());
			params.put("PWD", getUser_2().getMd5_pwd());
			params.put("auto_id", StringUtil.trimNull(addr.getAutoId()));
			params.put("frm[content_circle]", StringUtil.trimNull(addr.getCircle()));
			params.put("frm[content_addr]", StringUtil.trimNull(addr.getDetailAddress()));
			params.put("frm[content_name]", StringUtil.trimNull(addr.getName()));
			params.put("frm[content_mobile]", StringUtil.trimNull(addr.getPhone()));
			String url = "https://www.shop-portal.example/app/index.php?com=com_appService&method=save&app_com=com_shoporder&task=addAddr";
			AsyncHttpClient.postAsync(url, params, new IHandler<PostModel>() {
				@Override
				public void handler(PostModel result) {
					super.handler(result);
					refresh_submit((Map<String, Object>) result.getResult().get(0));
				}
				@Override
				public void finish() {
					super.finish();
					// Dismissed in finish so the dialog closes once the request ends.
					getLoadingDialog().dismiss();
				}
			});
		}
	}
	protected void refresh_submit(Map<String, Object> map) {
		// Status is compared as a string, so a numeric 1 and "1" both count as success.
		String state = ""+map.get("status");
		if("1".equals(state)){
			Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
			String auto_id =""+dataMap.get("auto_id");
			// An existing auto id is kept, so only a new address takes the id returned by the
			// server.
			if(StringUtil.isEmpty(addr.getAutoId())){
				addr.setAutoId(auto_id);
			}
			// The saved address is stored on the application object.
			app.setAddres(addr);
			
			String id = ""+dataMap.get("ID");
			String pwd = ""+dataMap.get("PWD");
			// Either branch closes this screen and opens ConfirmOrderActivity with option
			// "submitOrder"; only the branch with both ID and PWD also updates the user's name and
			// password and shows the server message.
			if(!StringUtil.isEmpty(id)&&!StringUtil.isEmpty(pwd)){
				app.getUser_2().setName(id);
				app.getUser_2().setPwd(pwd);
				
				toast(""+map.get("msg"));
				//跳转至代提交
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("option", "submitOrder");
				startActivity(intent);
				finish();
				
			}else{
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("option", "submitOrder");
				startActivity(intent);
				finish();
			}
			
		}else{
			toast(getString(R.string.please_login_in));
			// The cart screen class is stored as "target_clazz" before going to login.
			IntentBundle.add("target_clazz", ShoppingCartHomeActivity.class);
			ActionHelper.action_go_login(this);
		}
		
		
	}
	/**
	 * Checks detail address, name and mobile in order and stops at the first failure, toasting and
	 * focusing that field; for example, a filled address with an empty name shows the name toast,
	 * focuses edit3 and returns false.
	 */
	private boolean validateInput() {
		boolean valid = false;
		if (!CheckUtil.isNotNullString(id(R.id.edit2).getText())) {
			toast(getString(R.string.location_toast));
			id(R.id.edit2).getView().requestFocus();
		} else if (!CheckUtil.isNotNullString(id(R.id.edit3).getText())) {
			toast(getString(R.string.name_toast));
			id(R.id.edit3).getView().requestFocus();
		} else if (!CheckUtil.isNotNullString(id(R.id.edit4).getText())) {
			toast(getString(R.string.tel_toast));
			id(R.id.edit4).getView().requestFocus();
		} else if (!StringUtil.isMobileNumber(id(R.id.edit4).getText() + "")) {
			toast(getString(R.string.correct_phone_hint));
			id(R.id.edit4).getView().requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

}
