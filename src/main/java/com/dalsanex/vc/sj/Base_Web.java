/*
 * Loads the address in the "url" extra without caching, shows the content_body HTML of the first
 * result in a WebView, and falls back to a refresh view that retries on tap.
 */
package com.dalsanex.vc.sj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.R;

import java.util.Map;

public class Base_Web extends Base_Activity {
	WebView web;
	LinearLayout refresh;
	LinearLayout lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh=(LinearLayout) findViewById(R.id.refresh);
		lay=(LinearLayout) findViewById(R.id.lay);
		TextView title=(TextView) findViewById(R.id.header_title);
		// Runs after super.onCreate, so it replaces the "null" header text with the "title" extra.
		title.setText(getIntent().getStringExtra("title"));
		web=(WebView) findViewById(R.id.web);
		initData();
	}
	private void initData() {
		getLoading().loading(); lay.setVisibility(View.VISIBLE);
		AsyncHttpClient.getAsyncNoCache(getIntent().getStringExtra("url"), new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {				
				// Only the first entry of the result list is used; an empty list shows the refresh view.
				initWeb(result.getResult().isEmpty() ? null : result.getResult().get(0));
			}

			@Override
			public void finish() {
				super.finish();
				getLoading().dimiss(); lay.setVisibility(View.GONE);
			}

			@Override
			public void fail() {
				super.fail();
				// The refresh view stays visible until a later successful load hides it in
				// initWeb.
				refresh.setVisibility(View.VISIBLE);
				refresh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});				
			}
		});
	}

	private void initWeb(Map<String, Object> item) {
		if (CheckUtil.isNotNullMap(item)) {
			refresh.setVisibility(View.GONE);
			// No base URL is given, and a missing content_body is shown as the text "null".
			web.loadDataWithBaseURL(null, item.get("content_body")+"", "text/html", "utf-8", null);
		}else{
			refresh.setVisibility(View.VISIBLE);
		}

	}


	@Override
	protected String titleId() {
		return null;
	}

	@Override
	protected int contentViewId() {
		return R.layout.base_web;
	}

	@Override
	public void onClick(View v) {
	}
}
