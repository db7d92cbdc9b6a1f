/*
 * Shows the details of one order fetched from the server, where the order is picked by an auto_id
 * or keyword intent extra. The first entry of the response goes through initContent, which builds
 * three views (order header, line items, totals) into the views list, and a ListView shows them
 * through a pass-through adapter. A bottom bar holds a respond button; respond() sends order_sn
 * and corpId to one of two endpoints, chosen by UserHomeActivity.grabOrder. Its handler then calls
 * refresh_data, which toasts the reply and loads the order again. corpId and orderSn are set only
 * while the header view is built, so an order must load before respond() has values to send.
 */
package com.dalsanex.vc.settle;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SubmitLineHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopSettleDetails extends BaseActivity {
	/**
	 * Holds the ready-built row views: three after each successful load, in header, items, totals
	 * order. refresh_data clears it so a reload does not append after the old rows.
	 */
	private final List<View> views = new ArrayList<View>();
	/**
	 * Each list item is already a complete View, so the adapter returns the item itself as the row
	 * and ignores convertView.
	 */
	private final BaseSimpleAdapter<View> adapter = new BaseSimpleAdapter<View>() {
		@Override
		public View setConvertView(final int position, final View item, final View convertView, final ViewGroup parent) {
			return item;
		}
	};
	/**
	 * The response's data map, kept so initBottomLine can read content_total after initListItems
	 * has used it.
	 */
	private Map<String, Object> data;
	long timestamp;
	String corpId, orderSn;
	String time;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.order_detail);
		initView();
	}

	private void initView() {
		initHeader();
		initContentList();
		initData();
	}

	private void initContentList() {
		// The list stays hidden until the first response arrives; the handler in initData makes it
		// visible.
		id(R.id.detail_order).vision(View.GONE);
	}

	private void initData() {
		final HttpParamsHelper params = new HttpParamsHelper();
		// The user name and MD5 password go with every request; auto_id wins over keyword, and if
		// neither extra is present neither key is sent.
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		if (getIntent().hasExtra("auto_id"))
			params.put("auto_id", getIntent().getStringExtra("auto_id"));
		else if (getIntent().hasExtra("keyword"))
			params.put("keyword", getIntent().getStringExtra("keyword"));

		// The helper's string form is appended straight onto the URL.
		final String url = "https://www.shop-api.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderView" + params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(final GetModel result) {
				super.handler(result);
				// Only the first element of the result list is read, cast to a map.
				initContent((Map<String, Object>) result.getResult().get(0));
				id(R.id.detail_order).vision(View.VISIBLE);
			}
		});
	}

	private void initBottomLine(final String content_status) {
		// The total is the string resources followed by the raw content_total value, whatever its
		// type.
		id(R.id.price_sum).text(getString(R.string.total_price) + getString(R.string.rmb_symbol) + data.get("content_total"));
		// Only status "1" gives the button its respond label and drawable; any other value empties
		// the text and makes the background transparent.
		if ("1".equals(content_status)) {
			id(R.id.submit_but).text(getString(R.string.response)).bgResource(R.drawable.but_bg_seleter);
		} else {
			id(R.id.submit_but).text("").bgResource(R.color.transparent);
		}

		// Clicking the submit button calls respond().
		SubmitLineHelper.with(this).submit_but_click(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				respond();
			}

		});
	}

	protected void respond() {
		final HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		params.put("order_sn", orderSn);
		params.put("member_id", corpId);

		// The static grabOrder flag picks the responseGrapOrder task over responseOrder; the two
		// handlers are otherwise identical.
		if (UserHomeActivity.grabOrder) {
			final String url = "https://www.shop-api.example/app/index.php?com=com_appService&method=appSev&app_com=com_shoporder&task=responseGrapOrder" + params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(final GetModel result) {
					// The button is hidden as soon as a reply arrives; refresh_data then shows the
					// message and reloads the order.
					id(R.id.submit_but).vision(View.INVISIBLE);
					refresh_data((Map<String, Object>) result.getResult().get(0));
				}

				@Override
				public void fail() {
					super.fail();
				}

			});

		} else {
			final String url = "https://www.shop-api.example/app/index.php?com=com_appService&method=appSev&app_com=com_shoporder&task=responseOrder" + params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(final GetModel result) {
					id(R.id.submit_but).vision(View.INVISIBLE);
					refresh_data((Map<String, Object>) result.getResult().get(0));
				}

				@Override
				public void fail() {
					super.fail();
				}

			});
		}

	}

	protected void refresh_data(final Map<String, Object> map) {
		// Shows the server's reply message before the order is fetched again with the same
		// parameters initData uses.
		toast((String) map.get("msg"));
		views.clear();

		final HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		if (getIntent().hasExtra("auto_id"))
			params.put("auto_id", getIntent().getStringExtra("auto_id"));
		else if (getIntent().hasExtra("keyword"))
			params.put("keyword", getIntent().getStringExtra("keyword"));

		final String url = "https://www.shop-api.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderView" + params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(final GetModel result) {
				super.handler(result);
				initContent((Map<String, Object>) result.getResult().get(0));
				id(R.id.detail_order).vision(View.VISIBLE);
			}
		});
	}

	/**
	 * 初始化内容
	 */
	private void initContent(final Map<String, Object> map) {
		// String concatenation turns a missing status into "null", which is not "0", so such a
		// reply takes the success branch.
		final String status = "" + map.get("status"); // 0是访问失败
		if ("0".equals(status)) {
			toast("" + map.get("msg"));
			id(R.id.submit_line).vision(View.GONE);
		} else {
			id(R.id.submit_line).vision(View.VISIBLE);
			data = (Map<String, Object>) map.get("data");
			initListItems(data);
			// The button is driven by _content_status, while the header text shows content_status.
			initBottomLine("" + data.get("_content_status"));
			id(R.id.time).vision(View.GONE);// 隐藏时间
			id(R.id.submit_but).vision(View.INVISIBLE);
			initList();
		}
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds; e.g. 3725 gives 62 minutes and 5
	 * seconds, then 1 hour and 2 minutes, so "1小时2分钟5秒". The long is narrowed with intValue first.
	 */
	public String formatLongToTimeStr(final Long l) {
		int hour = 0;
		int minute = 0;
		int second = l.intValue();
		if (second >= 60) {
			minute = second / 60; // 取整
			second = second % 60; // 取余
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return hour + "小时" + minute + "分钟" + second + "秒";
	}

	private void initListItems(final Map<String, Object> map) {

		// The header must be built in this call because it stores corpId and orderSn for
		// respond().
		final View order_infor_top = initOrderInforTop(map);
		final View cart_item = initCartItem(map);
		final View bottom = initBottom(map);
		views.add(order_infor_top);
		views.add(cart_item);
		views.add(bottom);

	}

	private View initBottom(final Map<String, Object> map) {
		final CodeQuery result = inflate(R.layout.order__infor_bottom);
		// Looks up line0 and line1 by name through ResUtil and gives each the same padding of one
		// wdp on every side.
		for (int i = 0; i < 2; i++) {
			result.id(ResUtil.getViewId("line" + i, 0)).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
		}

		result.id(R.id.bottom).padding(ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
		// right_text0 shows the carriage charge and right_text1 the sale price, each after the
		// currency symbol.
		result.id(R.id.right_text0).text(getString(R.string.rmb_symbol)+map.get("content_carriage"));
		result.id(R.id.right_text1).text(getString(R.string.rmb_symbol)+map.get("content_salePrice"));

		return result.getRoot();
	}

	private View initOrderInforTop(final Map<String, Object> map) {
		final CodeQuery result = inflate(R.layout.order__infor_top);
		result.id(R.id.top).padding(ScreenAdaptiveHelper.wdp * 2, ScreenAdaptiveHelper.wdp * 2, ScreenAdaptiveHelper.wdp * 2, ScreenAdaptiveHelper.wdp * 2);
		result.id(R.id.line0).text(getString(R.string.content_sn) + map.get("content_sn"));
		result.id(R.id.order_state).text("" + map.get("content_status"));
		result.id(R.id.order_time).text(getString(R.string.time) + map.get("create_time"));
		result.id(R.id.line2).text((map.get("content_name") + "：" + map.get("content_mobile")));
		result.id(R.id.line3).text(getString(R.string.content_addr) + map.get("content_addr"));

		// These two fields are read only by respond(), which sends them as member_id and order_sn.
		corpId = (String) map.get("corp_id");
		orderSn = (String) map.get("content_sn");
		return result.getRoot();
	}

	private View initCartItem(final Map<String, Object> map) {
		final CodeQuery result = inflate(R.layout.shopping_cart_title);
		result.id(R.id.commercial_tenant_name).padding(ScreenAdaptiveHelper.wdp, 0, 0, ScreenAdaptiveHelper.wdp);
		result.id(R.id.commercial_tenant_name).text(getString(R.string.order_detail));
		final LinearLayout content = (LinearLayout) result.id(R.id.content).getView();
		// Each modules_sub entry becomes one row, in list order, inside the content layout.
		final List<Map<String, Object>> modulesSubList = (List<Map<String, Object>>) map.get("modules_sub");
		for (int i = 0; i < modulesSubList.size(); i++) {
			content.addView(getCartItem(modulesSubList.get(i)));
		}
		return result.getRoot();
	}

	private View getCartItem(final Map<String, Object> map) {
		final CodeQuery result = inflate(R.layout.shopping_cart_item);
		result.id(R.id.cart_item);
		// The product image is a square 12 wdp wide with one wdp of right padding, and it is
		// loaded asynchronously from content_img.
		final ImageView img = (ImageView) result.id(R.id.img).width(ScreenAdaptiveHelper.wdp * 12).height(ScreenAdaptiveHelper.wdp * 12).padding(0, 0, ScreenAdaptiveHelper.wdp, 0).getView();
		final String imgUrl = "" + map.get("content_img");
		AsyncLoadImgClient.loadImg(imgUrl, img);
		result.id(R.id.commercial_tenant_name).text("" + map.get("content_name"));
		final TextView price = (TextView) result.id(R.id.price).getView();
		price.setText(getString(R.string.price) + "：" + getString(R.string.rmb_symbol) + map.get("single_price"));
		final TextView num = (TextView) result.id(R.id.num).getView();
		num.setText(getString(R.string.number) + map.get("content_num") + getString(R.string.bottle));
		final TextView totalPrice = (TextView) result.id(R.id.little_sum).getView();
		totalPrice.setText(getString(R.string.little_sum) + getString(R.string.rmb_symbol) + map.get("total_price"));
		return result.getRoot();
	}

	/**
	 * Sets up the list look and attaches the adapter, then reloads it from views so a refreshed
	 * order replaces the old rows.
	 */
	private void initList() {
		final ListView detail_order = (ListView) id(R.id.detail_order).getView();
		detail_order.setBackgroundColor(Color.TRANSPARENT);
		detail_order.setCacheColorHint(Color.TRANSPARENT);
		detail_order.setDividerHeight(0);
		detail_order.setAdapter(adapter);
		adapter.reloadData(views);
		adapter.notifyDataSetChanged();
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		}).initTitleText(getString(R.string.order_detail), null).visitionRight(View.GONE);
		// The bottom bar stays hidden until initContent's success branch shows it.
		id(R.id.submit_line).vision(View.GONE); // 隐藏下面的条
	}

}
