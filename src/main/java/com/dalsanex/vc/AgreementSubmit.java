/*
 * Collects a user's name, ID card number and bank account details for a verification submission,
 * checks them, and sends them as one GET request together with the logged-in user's credentials
 * and trade coordinates. onCreate routes the ok button and four photo tiles to one click listener.
 * The button runs submit_field, which calls check_prasm to validate and fill the shared params
 * before adding account data and building the URL. The first result map goes to submit_result,
 * which shows a completion dialog leading to MainActivity or toasts the server message. Each tile
 * instead opens ShopEditPhoto with its own type code.
 */
package com.dalsanex.vc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.Utils;

import java.util.Map;

public class AgreementSubmit extends BeanActivity{
	/**
	 * Four tappable photo areas; lin0 to lin3 open ShopEditPhoto with type 3, 2, 4 and 5
	 * respectively.
	 */
	RelativeLayout lin0;

	RelativeLayout lin1;

	RelativeLayout lin2;

	RelativeLayout lin3;

	/**
	 * edit0 to edit6 hold, in order, name, ID card number, opening bank, opening area, account
	 * holder name, card number and the repeated card number.
	 */
	EditText edit0;

	EditText edit1;

	EditText edit2;

	EditText edit3;

	EditText edit4;

	EditText edit5;

	EditText edit6;

	Button ok;
	Intent intent;
	Bundle data;
	/**
	 * Filled in two stages: check_prasm adds form fields as they pass, then submit_field adds ID,
	 * PWD and coordinates, so check_prasm must run first. It lives as long as the activity, so a
	 * later attempt reuses the same object.
	 */
	HttpParamsHelper params = new HttpParamsHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.header_right_but).setVisibility(View.GONE);
		edit0 = (EditText) findViewById(R.id.edit0);
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		edit4 = (EditText) findViewById(R.id.edit4);
		edit5 = (EditText) findViewById(R.id.edit5);
		edit6 = (EditText) findViewById(R.id.edit6);
		lin0 = (RelativeLayout) findViewById(R.id.lin0);
		lin1 = (RelativeLayout) findViewById(R.id.lin1);
		lin2 = (RelativeLayout) findViewById(R.id.lin2);
		lin3 = (RelativeLayout) findViewById(R.id.lin3);
		

		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(mOnclick);
		lin0.setOnClickListener(mOnclick);
		lin1.setOnClickListener(mOnclick);
		lin2.setOnClickListener(mOnclick);
		lin3.setOnClickListener(mOnclick);
	}

	/**
	 * Checks the fields top to bottom and stops at the first empty or rejected one, toasting a
	 * prompt for it; each field is put into params only after it passes. Returns true only when
	 * all seven are filled, the ID passes StringUtil.isPeo and both card numbers match, e.g. 6222
	 * against 6223 gives a mismatch toast and false.
	 */
	private boolean check_prasm() {
		boolean flag = false;
		if (StringUtil.isEmpty("" + edit0.getText())) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
		} else {
			params.put("frm[content_fname]", edit0.getText());
			if (StringUtil.isEmpty("" + edit1.getText())) {
				Utils.toast(this, "请输入身份证号码");
			} else {
				String idCard = "" + edit1.getText();
				if (!StringUtil.isPeo(idCard)) {
					Utils.toast(this, "身份证输入错误，请重新输入");
				} else {
					params.put("frm[content_fcard]", edit1.getText());
					if (StringUtil.isEmpty("" + edit2.getText())) {
						Utils.toast(this, "请输入开户银行");
					} else {
						params.put("frm[content_opbank]", edit2.getText());
						if (StringUtil.isEmpty("" + edit3.getText())) {
							Utils.toast(this, "请输入开户地区");
						} else {
							params.put("frm[content_oparea]", edit3.getText());
							if (StringUtil.isEmpty("" + edit4.getText())) {
								Utils.toast(this, "请输入开户姓名");
							} else {
								params.put("frm[content_opname]", edit4.getText());
								if (StringUtil.isEmpty("" + edit5.getText())) {
									Utils.toast(this, "请输入银行卡号");
								} else {
									if (StringUtil.isEmpty("" + edit6.getText())) {
										Utils.toast(this, "请再次输入银行卡号");

									} else {
										// Only edit5 is sent; edit6 serves just to confirm it,
										// compared as exact strings.
										if(edit5.getText().toString().equals(edit6.getText().toString())){
											params.put("frm[content_opnum]", edit5.getText());
											flag = true;
										} else {
											Utils.toast(this, "两次输入银行卡号不一致");
										}
										
									}
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}

	
	@Override
	protected int titleId() {
		return R.string.agreesubmit;
	}

	@Override
	protected int contentViewId() {
		return R.layout.resubmit;
	}

	private View.OnClickListener mOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				submit_field();
				break;
			case R.id.lin0:
				// Clears Utils.mImg before opening the photo editor so it starts without an
				// earlier image; all four tiles use request code 2 and differ only by type.
				intent = new Intent(AgreementSubmit.this, ShopEditPhoto.class);
				data = new Bundle();
				data.putInt("type", 3);
				intent.putExtras(data);
				Utils.mImg = null;
				startActivityForResult(intent, 2);
				break;
			case R.id.lin1:
				intent = new Intent(AgreementSubmit.this, ShopEditPhoto.class);
				data = new Bundle();
				data.putInt("type", 2);
				Utils.mImg = null;
				intent.putExtras(data);
				startActivityForResult(intent, 2);
				break;
			case R.id.lin2:
				intent = new Intent(AgreementSubmit.this, ShopEditPhoto.class);
				data = new Bundle();
				data.putInt("type", 4);
				Utils.mImg = null;
				intent.putExtras(data);
				startActivityForResult(intent, 2);
				break;
			case R.id.lin3:
				intent = new Intent(AgreementSubmit.this, ShopEditPhoto.class);
				data = new Bundle();
				data.putInt("type", 5);
				Utils.mImg = null;
				intent.putExtras(data);
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing unless validation passes; the progress dialog is dismissed both in handler and
	 * again in finish.
	 */
	private void submit_field(){
		boolean flag = check_prasm();
		if (flag) {
			final CustomProgressDialog CPD = CustomProgressDialog
					.createDialog(this);
			CPD.setMessage("获取数据……");
			CPD.show();

			// The user's account name, MD5 password and the trade point's x and y are added after
			// the form fields.
			params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
			params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
			params.put("frm[content_x]", String.valueOf(((ApplicationInfor) getApplication()).getTrade().getPoint().getX()));
			params.put("frm[content_y]", String.valueOf(((ApplicationInfor) getApplication()).getTrade().getPoint().getY()));
			
			String getUrl = "https://www.shop-service.example/app/index.php?com=com_appService&method=save"
					+ "&app_com=com_passport"+ "&task=app_editInfo"+ params.toString();
			AsyncHttpClient.getAsyncNoCache(getUrl, new IHandler<GetModel>() {
				@Override
				public void handler(GetModel result) {
					super.handler(result);
					CPD.dismiss();
					Log.i("info", result + "==============resultUserHelper");
					// Only the first element of the result list is read, as a map carrying status
					// and msg.
					Map<String, Object> map = (Map<String, Object>) result.getResult().get(0);

					submit_result(map);
				}
				@Override
				public void finish() {
					super.finish();
					CPD.dismiss();
				}
			});
		}
	
			
	}
	protected void  submit_result(Map<String, Object> map){
		// Concatenation with "" turns a missing status into the text "null", which fails the check
		// below and leads to the toast.
		String status = map.get("status") + "";
		
		if("1".equals(status)) {
		payDiag();
		} else {
			Utils.toast(this, map.get("msg") + "");
		}
			
	}
	/**
	 * Confirming starts MainActivity and finishes this activity so Back doesn't return to the
	 * filled form.
	 */
	private void payDiag() {
		new AlertDialog.Builder(AgreementSubmit.this).setTitle("提示")
				.setMessage("恭喜您完成了认证资料的提交,我们会尽快处理您的申请，请等待审核")
				.setPositiveButton("确定",

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(AgreementSubmit.this, MainActivity.class);
								startActivity(intent);
								AgreementSubmit.this.finish();
							}
						}).show();
	}

}
