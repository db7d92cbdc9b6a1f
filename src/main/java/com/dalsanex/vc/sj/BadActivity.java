/*
 * Runs the screen for closing out a rescue order, either by completing it with a fee or by giving
 * it up with only a written reason. onCreate reads the finish type and order id from the launching
 * intent, starts a request for the order's help data and shows or hides the price rows by type. A
 * text watcher and the network handler both write totalPrice and the total label, so whichever
 * runs last decides what is shown and sent. The OK button checks the inputs and posts to overHelp
 * or notOverHelp, and ok() reads the reply and returns to the main screen when it succeeds.
 */
package com.dalsanex.vc.sj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.model.PostModel;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.alberio.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BadActivity extends Base_Activity {
	private TextView headTitle;
	private TextView button;
	private EditText edit;
	private EditText price;
	private Button ok;
	private LinearLayout llTotalPrice;
	private LinearLayout llYuKuan;
	private LinearLayout llStartPrice;
	/**
	 * Parsed as an integer: 1 selects the completion branch with prices, 0 selects the
	 * description-only branch, and any other number leaves the inflated layout as is and makes OK
	 * do nothing.
	 */
	private String finishType;
	private String id;
	private String startPrice;
	/**
	 * Raw text of the amount field, sent separately as relief_price when not empty.
	 */
	private String strPrice;
	/**
	 * The total as a string, such as "50.0", set by the text watcher and reset to startPrice by
	 * the network handler.
	 */
	private String totalPrice;
	private TextView total;
	private TextView start;
	private TextView tv_pull_distanse;
	private TextView tv_fore_price;
	private LinearLayout ll_pull_distanse;
	private LinearLayout ll_fore_price;
	/**
	 * Set from the reply's is_reliefcard flag and used only to add the card-payment note to the
	 * total label.
	 */
	private boolean isCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// 获取传过来的类型，根据不同的类型来显示不同的界面
		Intent intent = getIntent();
		finishType = intent.getStringExtra(Order_Respond.FINISH_TYPE);
		id = intent.getStringExtra("id");
		// The request starts before startPrice is read below, so the handler uses whatever
		// startPrice holds when its reply arrives.
		getDataFromNet();
		if (Integer.valueOf(finishType) == 1) {
			// 此界面显示全部信息
			llStartPrice.setVisibility(View.VISIBLE);
			llTotalPrice.setVisibility(View.VISIBLE);
			llYuKuan.setVisibility(View.VISIBLE);
			// Falls back to "0" only when reading the extras throws.
			try {
				startPrice = getIntent().getExtras().getString("start_price");
			} catch (Exception e) {
				startPrice = "0";
				e.printStackTrace();
			}
			start.setText(startPrice + "元");

		} else if (Integer.valueOf(finishType) == 0) {
			headTitle.setText("放弃救援");
			llStartPrice.setVisibility(View.GONE);
			llTotalPrice.setVisibility(View.GONE);
			llYuKuan.setVisibility(View.GONE);
			edit.setHint("请输入放弃救援说明");
		}
		ok.setOnClickListener(this);

		price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					strPrice = price.getText().toString();
					// 将起步价与输入的金额相加
					double strTotal = 0;
					// Only all-digit strings are added, so "30" plus "20" gives 50.0, while a
					// typed "12.5" is skipped and the total stays 30.0.
					if (!TextUtils.isEmpty(startPrice)
							&& TextUtils.isDigitsOnly(startPrice)) {
						strTotal += Double.valueOf(startPrice);
					}
					if (!TextUtils.isEmpty(strPrice)
							&& TextUtils.isDigitsOnly(strPrice)) {
						strTotal += Double.valueOf(strPrice);
					}
					// Stored as the double's string form, so 50 becomes "50.0".
					totalPrice = String.valueOf(strTotal);
					if (isCard) {
						total.setText(String.valueOf(strTotal) + "元(救援卡支付)");
					} else {
						total.setText(String.valueOf(strTotal) + "元");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getDataFromNet() {
		HttpParamsHelper params = new HttpParamsHelper();
		SingleLoginParams.singleParams(params);
		params.put("auto_id", id);
		String url = IlpUrl.help_reason + params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			public void handler(GetModel result) {
				super.handler(result);

				// Only the first result entry is read, and its data map carries the card flag,
				// forecast price and distance.
				Map<String, Object> map = result
						.getResult().get(0);
				String status = map.get("status").toString();
				@SuppressWarnings("unchecked")
				Map<String, Object> helpCardData = (Map<String, Object>) map
						.get("data");
				// Compared as the string "1", so a numeric 1 in the map would count as not a card.
				if ("1".equals(helpCardData.get("is_reliefcard"))) {
					isCard = true;
				} else {
					isCard = false;
				}
				// Resets the total to the start price, dropping any amount typed before the reply
				// arrived until the field is edited again.
				totalPrice = startPrice;
				if (isCard) {
					total.setText(startPrice + "元(救援卡支付)");
				} else {
					total.setText(startPrice + "元");
				}

				// Forecast price and towing distance rows appear only when the reply status is
				// "1".
				if (status.equals("1")) {
					tv_fore_price.setText(helpCardData.get("forecastPrice")
							+ "元");
					tv_pull_distanse
							.setText(helpCardData.get("distance") + "km");
					ll_pull_distanse.setVisibility(View.VISIBLE);
					ll_fore_price.setVisibility(View.VISIBLE);
				} else {
					ll_pull_distanse.setVisibility(View.GONE);
					ll_fore_price.setVisibility(View.GONE);
				}

			}
		});
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.header_title);
		llStartPrice = (LinearLayout) findViewById(R.id.ll_start_price);
		llYuKuan = (LinearLayout) findViewById(R.id.ll_yu_kuan);
		llTotalPrice = (LinearLayout) findViewById(R.id.ll_total_price);
		button = (TextView) findViewById(R.id.header_right_but);
		// The header's right-hand button is hidden on this screen.
		button.setVisibility(View.GONE);
		edit = (EditText) findViewById(R.id.edit);
		price = (EditText) findViewById(R.id.price);
		ok = (Button) findViewById(R.id.ok);
		total = (TextView) findViewById(R.id.tv_totalprice);
		total.setTextColor(getResources().getColor(R.color.orangePrice));
		start = (TextView) findViewById(R.id.tv_price);
		start.setTextColor(getResources().getColor(R.color.orangePrice));
		ll_pull_distanse = (LinearLayout) findViewById(R.id.ll_pull_distanse);
		tv_pull_distanse = (TextView) findViewById(R.id.tv_pull_distanse);
		tv_pull_distanse
				.setTextColor(getResources().getColor(R.color.orangePrice));
		ll_fore_price = (LinearLayout) findViewById(R.id.ll_fore_price);
		tv_fore_price = (TextView) findViewById(R.id.tv_fore_price);
		tv_fore_price
				.setTextColor(getResources().getColor(R.color.orangePrice));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 完工
		case R.id.ok:
			// Completion needs a description first and then a non-empty total, checked in that
			// order so only one toast shows.
			if (Integer.valueOf(finishType) == 1) {
				String desc = edit.getText().toString();
				// The amount sent is the number of the displayed total, such as "50.0", without its
				// "元" or card note.
				if (StringUtil.isEmpty(desc)) {
					toast("故障原因不能为空");
				} else if (StringUtil.isEmpty(totalPrice)) {
					toast("金额不能为空");
				} else {
					submit(desc, totalPrice);
				}
			} else if (Integer.valueOf(finishType) == 0) {
				String desc = edit.getText().toString();
				if (StringUtil.isEmpty(desc)) {
					toast("请输入放弃救援说明");
				} else {
					submit(desc);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 无法完成接口
	 * 
	 * @param str
	 */
	private void submit(String str) {
		// The dialog is dismissed in the handler's finish() callback, and making it cancelable
		// lets the user close it early.
		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", getUser_2().getName());
		params.put("desc", str);
		params.put("auto_id", getIntent().getStringExtra("id"));

		// The map returned by singleParams replaces the local one, so the login fields it adds are
		// posted.
		params = SingleLoginParams.singleParams(params);
		String url = IlpUrl.notOverHelp;

		AsyncHttpClient.postAsync(url, params, new IHandler<PostModel>() {

			public void handler(PostModel result) {
				super.handler(result);
				BadActivity.this.ok(result.getResult().get(0));
			}

			public void finish() {
				super.finish();
				BadActivity.this.getLoadingDialog().dismiss();
			}
		});
	}

	private void submit(String str, String price) {
		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", getUser_2().getName());
		params.put("desc", str);
		params.put("price", price);
		params.put("auto_id", getIntent().getStringExtra("id"));
		// price carries the summed total, while relief_price carries only the typed amount and is
		// left out when nothing was typed.
		if (!TextUtils.isEmpty(strPrice)) {
			params.put("relief_price", strPrice);
		}

		params = SingleLoginParams.singleParams(params);
		String url = IlpUrl.overHelp;
		AsyncHttpClient.postAsync(url, params, new IHandler<PostModel>() {

			public void handler(PostModel result) {
				super.handler(result);

				BadActivity.this.ok(result.getResult().get(0));
			}

			public void finish() {
				super.finish();
				BadActivity.this.getLoadingDialog().dismiss();
			}
		});
	}

	private void ok(Map<String, Object> map) {
		// Concatenating with "" turns a missing status into "null", which never equals "1".
		String status = map.get("status") + "";
		toast(map.get("msg") + "");
		// The server message is always shown, but only status "1" opens the main screen and closes
		// this one.
		if (status.equals("1")) {
			Intent intent = new Intent(this, Dalsanex_Main.class);
			startActivity(intent);
			finish();
		}
	}

	@SuppressWarnings("unused")
	private void msg() {
		// Shows a cancelable dialog whose OK opens the main screen without finishing this
		// activity.
		Dialog selectDialog = new Dialog(this, R.style.mDialog);
		selectDialog.setCancelable(true);
		selectDialog.setContentView(R.layout.over);
		selectDialog.show();
		Button ok = (Button) selectDialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BadActivity.this, Dalsanex_Main.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected String titleId() {
		// Title text handed to the base activity.
		return "故障原因";
	}

	@Override
	protected int contentViewId() {
		// Layout the base activity inflates before onCreate's initView looks up the views.
		return R.layout.bad;
	}

}
