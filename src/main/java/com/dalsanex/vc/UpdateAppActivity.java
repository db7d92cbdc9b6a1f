/*
 * Fetches the address passed as the url extra and shows the first result's content_body in the web
 * view of the product_detail layout, with a fallback message when nothing comes back.
 */
package com.dalsanex.vc;

import android.view.View;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.WebViewQuery;

import java.util.Map;

public class UpdateAppActivity extends BaseActivity {
	
	@Override
	public void init() {
		super.init();
		this.setContentView(R.layout.product_detail);
		
		initView();
	}

	private void initView() {
		initHeader();
		String url = getIntent().getStringExtra("url");
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// An empty result list passes null, which initWebview treats like an empty map and
				// replaces with the null_return_data string.
				initWebview(result.getResult().isEmpty() ? null : (Map<String, Object>) result.getResult().get(0));
			}
		});
	}

	private void initWebview(Map<String, Object> listitem) {
		String content_body;
		if(CheckUtil.isNotNullMap(listitem)){
			// A map without content_body yields the text null, which is loaded as the page body.
			content_body = listitem.get("content_body") + "";
		}else{
			content_body = getString(R.string.null_return_data);
		}
		WebViewQuery.with(this, R.id.webview).loadData(content_body);
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			//返回上一层
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.left_line_5), null).visitionRight(View.GONE);
	}

}
