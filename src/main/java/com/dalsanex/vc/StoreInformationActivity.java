/*
 * Shows the logged-in user's store profile and opens an editor for each editable row. initData
 * fetches the profile from the corpcenter getInfo endpoint, and refresh_data copies it into fields
 * and the vtx labels so the click handlers can pass current values to
 * StoreInformationUpdateActivity. Text and photo editors start with request code 2 and the map
 * picker with 1. onActivityResult reloads the whole profile when result code 2 comes back, and
 * writes the area part of a returned address into the map row directly.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.service.Utils;

import java.util.HashMap;
import java.util.Map;

public class StoreInformationActivity extends BaseActivity {
	
	/**
	 * Latest profile values set by refresh_data; they are null until the first response, so an
	 * editor opened before that receives a null value extra.
	 */
	String	area_show;
	String	 auto_id;
	String	 content_addr ;
	String	 content_area ;
	String content_corpname ;
	String	 content_img;
	String	 content_mobile ;
	String content_name ;
	String	 content_user;
	String	fname;
	
	@Override
	public void init() {
		super.init();
		this.setContentView(R.layout.store_information);
		
		initView();
	}

	private void initView() {
		initHeader();
		initData();
		initContent();
	}
	

	private void initContent() {
		for(int i= 0 ;i < 9;i ++){
			// Rows rl_line0 to rl_line8 are looked up by name at run time, so a tenth row needs
			// both the layout id and a larger loop bound.
			id(ResUtil.getViewId("rl_line" + i, 0)).height(ScreenAdaptiveHelper.hdp * 9)
				.padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp,ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		
		for(int i= 0 ;i < 9;i ++){
			id(ResUtil.getViewId("tx" + i, 0))
				.padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp,ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		
		for(int i= 0 ;i < 9;i ++){
			id(ResUtil.getViewId("vtx" + i, 0))
				.padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp,ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		
		// The field extra is the server parameter name that StoreInformationUpdateActivity sends
		// back with the new value.
		id(R.id.rl_line1).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", getString(R.string.phone));
				intent.putExtra("field", "frm[content_mobile]");
				intent.putExtra("value", content_mobile);
				StoreInformationActivity.this.startActivityForResult(intent, 2);
			}
		});
		
		id(R.id.rl_line2).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", getString(R.string.reg_shop_name_hint));
				intent.putExtra("field", "frm[content_name]");
				intent.putExtra("value", content_name);
				StoreInformationActivity.this.startActivityForResult(intent, 2);
			}
		});
		
		id(R.id.rl_line8).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map row and the map icon both open MapActivity with request code 1.
				Intent intent = new Intent(StoreInformationActivity.this, MapActivity.class);				
				StoreInformationActivity.this.startActivityForResult(intent, 1);
			}
		});
		id(R.id.iv_map).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, MapActivity.class);				
				StoreInformationActivity.this.startActivityForResult(intent, 1);
			}
		});
		id(R.id.rl_line3).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", getString(R.string.reg_corp_name_hint));
				intent.putExtra("field", "frm[content_corpname]");
				intent.putExtra("value", content_corpname);
				StoreInformationActivity.this.startActivityForResult(intent, 2);
				
			}
		});
		id(R.id.rl_line4).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", getString(R.string.location));
				intent.putExtra("field", "frm[content_addr]");
				intent.putExtra("value", content_addr);
				StoreInformationActivity.this.startActivityForResult(intent, 2);
			
			}
		});
		
		
		id(R.id.rl_line5).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, ShopEditPhoto.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				// The photo editor is started with request code 2 and a type of 1 in its extras.
				StoreInformationActivity.this.startActivityForResult(intent, 2);
			}
		});
		
		id(R.id.rl_line7).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreInformationActivity.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", getString(R.string.fname));
				intent.putExtra("field", "frm[content_fname]");
				intent.putExtra("value", fname);
				StoreInformationActivity.this.startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code: 2 is what
		// StoreInformationUpdateActivity sets after a successful save, and 1 carries an address
		// extra.
		switch (resultCode) {
		case 1:
			String address = data.getStringExtra("address");
			// Splits at the first 区: for A区B路 index is 1 and area is A区; with no 区, index is -1
			// and area becomes the empty string.
			int index = address.indexOf("区");
			String area = address.substring(0, index + 1);
			String street = address.substring(index + 1, address.length());
			content_addr = area;
			id(R.id.vtx8).text(area);
			break;
		case 2:
			// A finished edit reloads the whole profile from the server instead of patching one
			// field, but only when the network is available.
			if(TANetWorkUtil.isNetworkAvailable(StoreInformationActivity.this)){
				initData();
			}else {
				Toast.makeText(StoreInformationActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		// The dialog is local to this call and closed in the handler's finish, so each reload
		// shows its own dialog.
		final CustomProgressDialog dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("正在加载中...");
		dialog.show();
		
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=getInfo"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// The profile is the first element of the result list.
				refresh_data((Map<String, Object>)result.getResult().get(0));
			}

			@Override
			public void finish() {
				super.finish();
				dialog.dismiss();
			}
		});
	}

	protected void refresh_data(Map<String, Object> map) {
		Map<String, Object> storeInfo = new HashMap<String, Object>();
		
		// Concatenating with an empty string turns a missing key into the text null rather than a
		// null reference.
		auto_id = map.get("auto_id") + "";
		content_user = map.get("content_user") + "";
		content_mobile = map.get("content_mobile") + "";
		content_name = map.get("content_name") + "";
		content_corpname = map.get("content_corpname") + "";
		content_addr = map.get("content_addr") + "";
		content_img = map.get("content_img") + "";
		content_area = map.get("content_area") + "";
		area_show = map.get("area_show") + "";
		// The image path is also put in the static Utils.mImg, shared with any code that reads it
		// later.
		Utils.mImg = map.get("content_img") + "";
		
		fname = map.get("content_fname") + "";
		
		id(R.id.vtx0).text(content_user);
		id(R.id.vtx1).text(content_mobile);
		id(R.id.vtx2).text(content_name);
		id(R.id.vtx3).text(content_corpname);
		id(R.id.vtx4).text(content_addr);
		id(R.id.vtx7).text(fname);
		// Row 8 shows area_show, while content_area is only kept in its field.
		id(R.id.vtx8).text(area_show);
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			//返回上一层
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).visitionRight(View.GONE);
	}

}
