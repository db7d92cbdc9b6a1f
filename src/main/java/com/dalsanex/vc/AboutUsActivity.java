/*
 * Shows the "about us" article in a web view, with a header whose left button closes the screen
 * and whose right side is hidden. After the layout is set, an asynchronous request fetches the
 * article. Its handler passes the first result row to initWebview, which renders content_body, or
 * a fallback string when that row is an empty or null map.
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

import java.util.HashMap;
import java.util.Map;

public class AboutUsActivity extends BaseActivity {

	@Override
	public void init() {
		super.init();
		// The layout has to exist before the header and the web view can be looked up.
		setContentView(R.layout.product_detail);
		initView();
	}

	Map<String, Object> item = new HashMap<String, Object>();

	private void initView() {
		initHeader();
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_article&task=view&optionid=1017";// 关于我们
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// The handler declares its own local item, so the map built from the response
				// never reaches the field above.
				Map<String, Object> item = (Map<String, Object>) result.getResult().get(0);
				initWebview(item);
			}
		});
	}

	private void initWebview(Map<String, Object> item) {
		String body;
		if (CheckUtil.isNotNullMap(item)) {
			// Concatenating with "" shows a missing content_body as the text "null".
			body = item.get("content_body") + "";
		} else {
			body = getString(R.string.null_return_data);
		}

		WebViewQuery.with(this, R.id.webview).loadData(body);
	}

	private void initHeader() {
		HeaderHelper.with(this) //
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}) //
				.initTitleText(getString(R.string.about_ut), null) //
				.visitionRight(View.GONE);
	}

}
