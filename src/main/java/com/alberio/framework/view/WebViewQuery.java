/*
 * Looks up the WebView once by id and loads HTML text into it as utf-8 with no base URL; loadData
 * returns this so calls chain.
 */
package com.alberio.framework.view;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Shows an HTML fragment in a screen's WebView.
 */
public class WebViewQuery {

	private final WebView webView;

	private WebViewQuery(WebView webView) {
		this.webView = webView;
	}

	public static WebViewQuery with(Activity activity, int webViewId) {
		return new WebViewQuery((WebView) activity.findViewById(webViewId));
	}

	public WebViewQuery loadData(String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		return this;
	}
}
