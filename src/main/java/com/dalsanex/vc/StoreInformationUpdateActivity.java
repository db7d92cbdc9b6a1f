/*
 * Edits one store-profile value and saves it to the server. The caller passes the label as title,
 * the server parameter name as field and the current value as value. save checks the input and
 * sends ID plus field set to the new value. On success refresh_data closes the screen with result
 * code 2, which makes StoreInformationActivity reload the profile.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

public class StoreInformationUpdateActivity extends BaseActivity {
	
	private String title;
	private String value;
	private String field;

	@Override
	public void init() {
		super.init();
		this.setContentView(R.layout.store_information_update);
		
		initView();
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		initHeader();
		initContent();
	}

	private void initContent() {
		value = getIntent().getStringExtra("value");
		field = getIntent().getStringExtra("field");
		EditText tx =(EditText) id(R.id.editText).getView();
		tx.setHint(title);
		id(R.id.editText).width(ScreenAdaptiveHelper.wdp * 60)
			.padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp).text(value);
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(title, null).initRightBut(getString(R.string.save), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String updateValue = id(R.id.editText).getText();
		// An empty input stops the save with a toast; nothing is sent.
		if(StringUtil.isEmpty(updateValue)){
			toast(getString(R.string.require_item_toast));
		}else{
			// The mobile-number format check applies only when the field is frm[content_mobile];
			// other fields accept any non-empty text.
			if("frm[content_mobile]".equals(field)){
				if(!StringUtil.isMobileNumber(updateValue))
				{
					toast(getString(R.string.correct_phone_hint));
					return;
				}
			}
			HttpParamsHelper params = new HttpParamsHelper();
			params.put("ID", getUser_2().getName());
			// The field name from the intent is used as the request parameter key.
			params.put(field, updateValue);
			
			SingleLoginParams.singleParams(params);
			
			String url = "https://www.shop.example/app/index.php?com=com_appService&method=save&app_com=com_passport&task=app_editInfo"
					+ params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(GetModel result) {
					super.handler(result);
					refresh_data((Map<String, Object>)result.getResult().get(0));
				}
			});
		}
	}

	protected void refresh_data(Map<String, Object> map) {
		// Status is compared as text, so a numeric 1 and the string 1 both count as success.
		String status = map.get("status") + "";
		if("1".equals(status)){
			Intent intent = new Intent(StoreInformationUpdateActivity.this, StoreInformationActivity.class);
			intent.putExtra("title", getString(R.string.left_line_0));
			// Result code 2 is the code StoreInformationActivity handles by reloading the profile.
			StoreInformationUpdateActivity.this.setResult(2,intent);
			finish();
		}else{
			// On failure the screen stays open and shows the server's msg text.
			toast(map.get("msg") + "");
		}
	}


}
