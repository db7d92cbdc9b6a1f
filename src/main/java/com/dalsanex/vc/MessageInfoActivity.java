/*
 * Shows one message's title, time and text taken from the launching intent's extras, then calls
 * the corpMsgView service with the message's auto_id. When the server answers, the time and text
 * views are overwritten with the server's create_time and msg_text.
 */
package com.dalsanex.vc;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.google.gson.Gson;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

import java.util.Map;

public class MessageInfoActivity extends BaseActivity {

	private TextView time_tv;
	private TextView content_tv;
	private Gson gson;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.messageinfo);
		initHeader();
		initView();
		chageStatus();
	}

	private void initHeader() {
		HeaderHelper
				.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageInfoActivity.this.finish();
					}
				})
				.initTitleText(
						getIntent().getExtras().getString("title"),
						null).visitionRight(View.GONE);

	}

	private void initView() {
		time_tv = (TextView) findViewById(R.id.msg_info_time_tv);
		// The extras title, time, text and msg are the ones MessageListActivity puts into the
		// bundle when a list row is tapped.
		time_tv.setText(getIntent().getExtras().getString("time"));
		content_tv = (TextView) findViewById(R.id.msg_info_content_tv);
		content_tv.setText(getIntent().getExtras().getString(
				"text"));
		content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void chageStatus() {
		String msg = getIntent().getExtras().getString("msg");
		HttpParamsHelper params = new HttpParamsHelper();
		// ID is the current user's name and auto_id is the message id from the msg extra. The
		// parameters also pass through SingleLoginParams.singleParams before being appended to the
		// URL.
		params.put("ID", getUser_2().getName());
		params.put("auto_id", msg);
		SingleLoginParams.singleParams(params);
		String url = "https://www.shopapp.example/app/index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpMsgView"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>(){
			@Override
			public void handler(GetModel result) {
				// Expects the first element of the result list to be a map whose data entry is a
				// map holding create_time and msg_text as strings.
				time_tv.setText((String)((Map<String, Object>)((Map) result.getResult().get(0)).get("data")).get("create_time"));
				content_tv.setText((String)((Map<String, Object>)((Map) result.getResult().get(0)).get("data")).get("msg_text"));
			}

			@Override
			public void fail() {
				super.fail();
				toast("出错啦，请重试");
			}
		});
	}
	
	
	
}
