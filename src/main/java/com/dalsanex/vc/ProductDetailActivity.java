/*
 * Shows a product's "content_body" in a web view. init sets the layout, then adds a header with a
 * back button and loads the body from the map stored in IntentBundle under "item".
 */
package com.dalsanex.vc;

import android.view.View;

import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.WebViewQuery;

import java.util.Map;

public class ProductDetailActivity extends BaseActivity
{

	@Override
	public void init()
	{
		super.init();
		setContentView(R.layout.product_detail);

		initView();
	}

	private void initView()
	{
		initHeader();
		initWebview();
	}

	private void initWebview()
	{
		@SuppressWarnings("unchecked")
		final Map<String, Object> item = (Map<String, Object>) IntentBundle.get("item");
		String body = "";
		// A null or empty map shows the null_return_data string instead. A map without
		// "content_body" shows the text "null".
		if (CheckUtil.isNotNullMap(item)){
			body = item.get("content_body")+"";
		}else{
			body = getString(R.string.null_return_data);
		}
		WebViewQuery.with(this,R.id.webview).loadData(body);
	}

	private void initHeader()
	{
		// The header has only a back button that finishes the activity; the right button is
		// hidden.
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ProductDetailActivity.this.finish();
			}
		}).initTitleText(getString(R.string.product_detail), null).visitionRight(View.GONE);
	}

}
