/*
 * Loads the text of the "shopDesc" extra into the webview, under a header whose left button closes
 * the screen and whose right part is hidden.
 */
package com.dalsanex.vc;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.WebViewQuery;

public class ShopDescActivity extends BaseActivity{

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.product_detail);
		initView();
	}
	
	private void initView(){
		initHeader();
		String shopDesc=getIntent().getStringExtra("shopDesc");
		initWebview(shopDesc);
	}
	
	private void initWebview(String shopDesc){
		String body="";
		// Text that StringUtil reports as empty is replaced by an empty body.
		if(!StringUtil.isEmpty(shopDesc)){
			body= shopDesc;
		}
		WebViewQuery.with(this, R.id.webview).loadData(body);
	}
	
	private void initHeader(){
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.shop_desc), null).visitionRight(View.GONE);
	}
	
}
