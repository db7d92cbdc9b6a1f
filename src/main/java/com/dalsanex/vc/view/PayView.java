/*
 * Activity that loads a payment page in a WebView with JavaScript enabled, passing the current
 * user's name and MD5 password as query parameters. The header shows a back button and a fixed
 * title, and the right button is hidden. A JavaScript bridge named demo exposes clickOnAndroid2,
 * which posts a toast to the main thread through mHandler.
 */
package com.dalsanex.vc.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.vc.R;
import com.alberio.framework.app.BaseActivity;

public class PayView extends BaseActivity {

	/**
	 * Created on the main thread while the activity is built, so runnables posted from the bridge
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payview);

		Button finish = (Button) findViewById(R.id.header_left_but);
		TextView name = (TextView) findViewById(R.id.header_title);
		Button complete = (Button) findViewById(R.id.header_right_but);

		complete.setVisibility(View.GONE);

		WebView web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		// Using a WebViewClient keeps link navigation inside this WebView.
		web.setWebViewClient(new WebViewClient());
		
		String userName = getUser_2().getName();
		String pwd = getUser_2().getMd5_pwd();
		
		String url = "https://192.168.1.154/mmq/pay/app_js/alipayapi.php?content_type=0&order_sn=1394620166000466&ID="+userName+"&PWD="+pwd;
		web.loadUrl(url);

		web.setWebChromeClient(new WebChromeClient());
		// 对html的回调方法
		web.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			public void clickOnAndroid2() {
				// Bridge calls arrive off the UI thread, so the toast is posted rather than shown
				// directly.
				mHandler.post(new Runnable() {
					public void run() {
						// 测试jsp调用android的方法
						Toast.makeText(PayView.this, "测试成功",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}, "demo"); // 在页面加载标签的时候，window.demo就可以调用本类里面的方法
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		name.setText("订单付款");
	}
}
