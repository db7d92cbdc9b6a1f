/*
 * Shows one rescue order and lets the driver act on it. onCreate wires the click targets, then
 * initData fetches orderView with the order's auto_id plus the single-login parameters. A status
 * "1" reply goes to show, which fills the views and keeps the data map in order for later taps.
 * Taking the order posts to respond and then reloads, so the buttons follow the server's new
 * state. A failed load hides the content and shows the refresh icon, whose tap runs initData
 * again.
 */
package com.dalsanex.vc.sj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

/**
 * 救援订单详情: loads the order named by the "id" extra; a new order can be taken, a taken one
 * finished or given up (BadActivity), and its address opens the map with the vehicle's route.
 */
public class Order_Respond extends Base_Activity {
	/** The extra BadActivity reads its type from: "1" finish, "0" give up. */
	public static final String FINISH_TYPE = "finish_type";

	/**
	 * The order's auto_id from the launching intent; it is sent as auto_id on every load and on
	 * the take request, and passed on to BadActivity.
	 */
	private String id;
	/**
	 * Null until the first successful load; the address tap checks for null, so it does nothing
	 * before data arrives.
	 */
	private Map<String, Object> order;
	private ScrollView scroll;
	private ImageView refresh;
	private Button take;
	private LinearLayout done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gone();
		id = getIntent().getStringExtra("id");
		scroll = (ScrollView) findViewById(R.id.scroll);
		refresh = (ImageView) findViewById(R.id.img_refresh);
		take = (Button) findViewById(R.id.ok);
		done = (LinearLayout) findViewById(R.id.bot);
		refresh.setOnClickListener(this);
		take.setOnClickListener(this);
		findViewById(R.id.wk).setOnClickListener(this);
		findViewById(R.id.bad).setOnClickListener(this);
		findViewById(R.id.adr).setOnClickListener(this);
		initData();
	}

	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("auto_id", id);
		SingleLoginParams.singleParams(params);
		// The refresh icon stays hidden while a load runs; only fail() shows it again.
		refresh.setVisibility(View.GONE);
		getLoading().loading();
		AsyncHttpClient.getAsyncNoCache(IlpUrl.orderView + params.toString(), new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first result entry is read; when kicked(map) is true, nothing is shown
				// or toasted here.
				Map<String, Object> map = result.getResult().get(0);
				if (!kicked(map)) {
					// Status is compared as text, so both the string "1" and the integer 1 match;
					// any other value toasts the server's msg.
					if ((map.get("status") + "").equals("1")) {
						show((Map<String, Object>) map.get("data"));
					} else {
						toast(map.get("msg") + "");
					}
				}
			}

			@Override
			public void fail() {
				super.fail();
				// On a network failure the content is hidden rather than left showing older data.
				scroll.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void finish() {
				super.finish();
				getLoading().dimiss();
			}
		});
	}

	private void show(Map<String, Object> data) {
		// Kept so the later wk and adr taps can read start_price, x, y, user, tel and adr from it.
		order = data;
		text(R.id.sn, "订单编号:" + data.get("content_sn"));
		text(R.id.status, data.get("content_status") + "");
		text(R.id.time, data.get("create_time") + "");
		text(R.id.name, data.get("user") + "");
		text(R.id.tel, data.get("tel") + "");
		text(R.id.adr, data.get("adr") + "");
		text(R.id.price, data.get("start_price") + "元");
		// The optional rows (brand, destination, remark) go through row(), which also hides the
		// whole row when its text is empty.
		row(R.id.layout_brand, R.id.car_name, data.get("car_brand") + "");
		row(R.id.layout_destadr, R.id.destadr, data.get("destadr") + "");
		row(R.id.layout_remark, R.id.tv_remark, data.get("remark") + "");
		// The relief-card icon shows only when is_reliefcard reads "1".
		findViewById(R.id.iv_card).setVisibility("1".equals(data.get("is_reliefcard") + "") ? View.VISIBLE : View.GONE);
		String state = data.get("state") + "";
		// A state of "new" shows only the take button, "taken" shows only the finish/give-up bar,
		// and any other state shows neither.
		take.setVisibility("new".equals(state) ? View.VISIBLE : View.GONE);
		done.setVisibility("taken".equals(state) ? View.VISIBLE : View.GONE);
		// The content becomes visible only here, after a successful load.
		scroll.setVisibility(View.VISIBLE);
	}

	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void row(int row, int id, String text) {
		text(id, text);
		// The text is set even when the row ends up hidden.
		findViewById(row).setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/** 接单 */
	private void respond() {
		getLoadingDialog().show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("auto_id", id);
		// The map that singleParams returns is the one posted.
		params = SingleLoginParams.singleParams(params);
		AsyncHttpClient.postAsync(IlpUrl.respond, params, new IHandler<PostModel>() {

			@Override
			public void handler(PostModel result) {
				super.handler(result);
				Map<String, Object> map = result.getResult().get(0);
				if (!kicked(map)) {
					toast(map.get("msg") + "");
					// Any reply that is not a kick reloads the order, whatever msg said, so state
					// and buttons match the server.
					initData();
				}
			}

			@Override
			public void fail() {
				super.fail();
				// On failure the order view is left as it was.
				toast("网络异常，接单失败");
			}

			@Override
			public void finish() {
				super.finish();
				getLoadingDialog().dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_refresh:
			initData();
			break;
		case R.id.ok:
			respond();
			break;
		case R.id.wk:
			Intent finish = new Intent(this, BadActivity.class);
			// "1" makes BadActivity finish the order, and the start_price shown on this screen
			// goes with it.
			finish.putExtra(FINISH_TYPE, "1");
			finish.putExtra("id", id);
			finish.putExtra("start_price", order.get("start_price") + "");
			startActivity(finish);
			break;
		case R.id.bad:
			Intent bad = new Intent(this, BadActivity.class);
			// "0" gives the order up; no price is passed.
			bad.putExtra(FINISH_TYPE, "0");
			bad.putExtra("id", id);
			startActivity(bad);
			break;
		case R.id.adr:
			// Taps before the first successful load are ignored.
			if (order != null) {
				Intent map = new Intent(this, BaiduMap.class);
				// The coordinates are passed as text, with "order" set to "1" and the customer's
				// name, phone and address.
				map.putExtra("order", "1");
				map.putExtra("x", order.get("x") + "");
				map.putExtra("y", order.get("y") + "");
				map.putExtra("user", order.get("user") + "");
				map.putExtra("tel", order.get("tel") + "");
				map.putExtra("adr", order.get("adr") + "");
				startActivity(map);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String titleId() {
		return "订单详情";
	}

	@Override
	protected int contentViewId() {
		return R.layout.order_wait;
	}
}
