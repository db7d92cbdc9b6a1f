/*
 * Shows the logged-in user's orders, fetched from the server, with each row listing its line
 * items, and opens a detail screen when a row is tapped. init looks up the views and hides the tab
 * strip, then initView sets up the header, starts the asynchronous fetch in initData and attaches
 * the adapter to the list. A successful fetch flows through refresh_data into the shared adapter
 * field, whose rows build one child view per item through initChildItem. A failed fetch shows the
 * empty-state panel with a reload image instead of the list.
 */
package com.dalsanex.vc.settle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.SearchOrderActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class ShopNoSettle extends BaseActivity {
	/**
	 * Tab labels whose backgrounds mark which of the five tabs is selected in initTabHost.
	 */
	private TextView order_wait_confirm, order_wait_deliver, order_delivered, order_finished, order_canceled;
	private LinearLayout ll_tab_line_wait_confirm, ll_tab_line_wait_deliver, ll_tab_line_delivered, ll_tab_line_finished,
			ll_tab_line_canceled,ll_orderTab;
	private final boolean flag = false;
	/**
	 * Container shown by refresh_data when the fetched order list is missing or empty.
	 */
	RelativeLayout img;
	private ListView order_list;
	/**
	 * Panel shown in place of the list when the request fails.
	 */
	private LinearLayout ll_order_list_nooder;
	private ImageView iv_order_noorder;
	
	/**
	 * The view lookups here must come before initView, because the fetch callbacks write to these
	 * fields. The empty-state icon is sized to 50 screen-adaptive units square.
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.order_list);
		img = (RelativeLayout) findViewById(R.id.img);
		ll_order_list_nooder = (LinearLayout) findViewById(R.id.ll_order_list_nooder);
		order_list = (ListView) findViewById(R.id.order_list);
		iv_order_noorder = (ImageView) findViewById(R.id.iv_order_noorder);
		id(R.id.iv_order_noorder).
		width(ScreenAdaptiveHelper.wdp * 50).
		height(ScreenAdaptiveHelper.wdp * 50);
		id(R.id.header_right_but).vision(View.GONE);
		ll_orderTab = (LinearLayout) findViewById(R.id.orderTabLine);
		ll_orderTab.setVisibility(View.GONE);
		initView();
	}

	/**
	 * Runs initData with no sort or settlement. The adapter is a field created with the activity,
	 * so it already exists when initList attaches it after the fetch has started.
	 */
	private void initView() {
		initHeader();
		initData(null,null);
		initList();
	}

	/**
	 * Highlights one of five tabs from the "sort" and "settlement" intent extras and registers
	 * click handlers that move the highlight and fetch again. Sort "8" selects the second tab.
	 * Sort "1" with settlement "1" hides the strip. Every other case selects the first tab.
	 */
	private void initTabHost() {

		ll_tab_line_wait_confirm = (LinearLayout) id(R.id.ll_tab_line_wait_confirm).getView();
		ll_tab_line_wait_deliver = (LinearLayout) id(R.id.ll_tab_line_wait_deliver).getView();
		ll_tab_line_delivered = (LinearLayout) id(R.id.ll_tab_line_delivered).getView();
		ll_tab_line_finished = (LinearLayout) id(R.id.ll_tab_line_finished).getView();
		ll_tab_line_canceled = (LinearLayout) id(R.id.ll_tab_line_canceled).getView();

		order_wait_confirm = (TextView) id(R.id.order_wait_confirm).getView();
		order_wait_deliver = (TextView) id(R.id.order_wait_deliver).getView();
		order_delivered = (TextView) id(R.id.order_delivered).getView();
		order_finished = (TextView) id(R.id.order_finished).getView();
		order_canceled = (TextView) id(R.id.order_canceled).getView();
		String sort = getIntent().getStringExtra("sort");
		String settlement = getIntent().getStringExtra("settlement");
		if(("8").equals(sort)){
			order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_wait_deliver.setBackgroundResource(R.drawable.order_tab_select_bg);
			order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("8", null);
		}else if(("1").equals(sort)){
			if(("1").equals(settlement)){
				ll_orderTab.setVisibility(View.GONE);
				initData("1", "1");
			}else{
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("1", null);
			}
		}else{
			order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
			order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("1", null);
		}
		// Each handler resets all five backgrounds and then calls initData with its tab's code:
		// first "1", second "8", third "3", fourth "4", fifth "6".
		ll_tab_line_wait_confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("1", null);
			}
		});
		
		ll_tab_line_wait_deliver.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("8", null);
			}
		});
		ll_tab_line_delivered.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("3", null);
			}
		});
		ll_tab_line_finished.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("4", null);
			}
		});
		ll_tab_line_canceled.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_select_bg);
				initData("6", null);
			}
		});
	}

	/**
	 * The query string is built by HttpParamsHelper from only the user's name and stored MD5
	 * password and appended to the fixed service address. So the sort and settlement arguments
	 * leave the request unchanged, and every call asks for the same task.
	 */
	private void initData(String sort, String settlement) {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter"
				+ "&task=ordernot" + params.toString();
		AsyncHttpClient.getAsyncNoCache( url, new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				 // Only the first element of the response's result list is read, as a map. The
				 // order rows sit under its "data" key.
				 refresh_data((Map<String, Object>)result.getResult().get(0));
			}
			
			@Override
			public void fail() {
				super.fail();
				// On failure the list is hidden and the empty panel shows the reload image.
				iv_order_noorder.setBackgroundResource(R.drawable.againload);
				ll_order_list_nooder.setVisibility(View.VISIBLE);
				order_list.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A missing or empty "data" list shows the img container and clears the adapter, so rows from
	 * an earlier load disappear. Otherwise the adapter is reloaded with the new rows and the list
	 * is made visible.
	 */
	protected void refresh_data(Map<String, Object> map) {
		List<Map<String, Object>> datalist = (List<Map<String, Object>>) map
				.get("data");
		if (!CheckUtil.isNotNullList(datalist)) {
			img.setVisibility(View.VISIBLE);
			adapter.clear();
		} else {
			adapter.reloadData(datalist);
			img.setVisibility(View.GONE);
			order_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The list is looked up again through the query helper into a local variable that shadows the
	 * field, and the shared adapter is attached to it.
	 */
	private void initList() {
		ListView order_list = (ListView) id(R.id.order_list).getView();
		order_list.setAdapter(adapter);

	}

	/**
	 * Builds one read-only line-item view from a child map, with an image, name, unit price and
	 * quantity. The result is added to an order row's content container by the adapter.
	 */
	private View initChildItem(Map<String, Object> map) {
		CodeQuery result = inflate(R.layout.order_child_item);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		result.id(R.id.cart_item).params(params);

		// The image is 12 units square with a one-unit right gap. Prefixing with an empty string
		// turns a missing "content_img" into the text "null" instead of throwing.
		result.id(R.id.img).width(ScreenAdaptiveHelper.wdp * 12)
				.height(ScreenAdaptiveHelper.wdp * 12)
				.padding(0, 0, ScreenAdaptiveHelper.wdp, 0)
				.loadImg("" + map.get("content_img"));
		
		// "content_name" must be present, because toString on a missing value throws
		// NullPointerException.
		result.id(R.id.commercial_tenant_name).text(
				map.get("content_name").toString());
		result.id(R.id.price).text("￥"+map.get("single_price"));
		result.id(R.id.num).text(getString(R.string.number) + map.get("content_num"));

		// The quantity editor is sized to 30 units and padded, but then hidden, so child rows show
		// no editing controls.
		LinearLayout llspot = (LinearLayout) result.id(R.id.edit_content)
				.width(ScreenAdaptiveHelper.wdp * 30)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
						ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
				.getView();
		llspot.setVisibility(View.GONE);
		result.id(R.id.subtract)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		result.id(R.id.add)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		return result.getRoot();
	}

	/**
	 * Left button closes the screen. The title comes from the "title" intent extra. The right
	 * button opens SearchOrderActivity.
	 */
	private void initHeader() {
		HeaderHelper
				.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.initTitleText(getIntent().getStringExtra("title"), null)
				.initRightBut(R.drawable.btn,getString(R.string.query), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopNoSettle.this,SearchOrderActivity.class);
						startActivity(intent);
						
					}
				});
	}

	/**
	 * Binds one order per row, reusing recycled rows through a ViewHolder kept in the row's tag.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, final Map<String, Object> object,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets one unit of padding on every side and two units of horizontal padding
			// on its top section. It is laid out to the list's full width.
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery query = inflate(R.layout.order_item);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				holder.cart_item = query.id(R.id.order_item)
						.padding(ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp).params(params)
						.getRoot();
				query.id(R.id.top).padding(ScreenAdaptiveHelper.wdp * 2, 0,
						ScreenAdaptiveHelper.wdp * 2, 0);
				
				holder.commercial_tenant_name = (TextView) query.id(
						R.id.commercial_tenant_name).getView();
				holder.order_state = (TextView) query.id(R.id.order_state)
						.getView();
				holder.content = (LinearLayout) query.id(R.id.content)
						.getView();
				holder.create_time = (TextView)query.id(R.id.createTime).getView();
				holder.corp_name =(TextView)query.id(R.id.corp_name).getView();
				holder.order_item_bottom = (TextView) query
						.id(R.id.order_item_bottom).getView();
				// Storing the holder on the returned root lets the next bind find its cached views
				// when this row comes back as convertView.
				holder.cart_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Child item views are appended on every bind, so a recycled row must drop the
				// previous order's items first, or they would pile up.
				holder.content.removeAllViews();
			}
			// String concatenation shows missing values as "null" rather than failing.
			holder.commercial_tenant_name.setText(getString(R.string.content_sn)+object.get("content_sn"));
			holder.order_state.setText(object.get("content_status")+"");
			holder.order_item_bottom.setText("￥" + object.get("content_total"));
			holder.create_time.setText(getString(R.string.time)+object.get("create_time"));
			holder.corp_name.setText(object.get("member_user")+"");
			List<Map<String, Object>> childs = (List<Map<String, Object>>) object
					.get("modules_sub");
			// The title stays at this fixed default when the order has no children.
			String titletemp = "订单明细";
			if (CheckUtil.isNotNullList(childs)) {
				int childnum = childs.size();
				// Each pass overwrites the title, so the last child's name wins. Children named
				// "A" then "B" give the title "B". A "content_name" that is not a String throws
				// ClassCastException.
				for (int i = 0; i < childnum; i++) {
					titletemp = (String) childs.get(i).get("content_name");
					View view = initChildItem(childs.get(i));
					holder.content.addView(view);
				}
			}
			final String titlenext = titletemp;
			// The listener is set again on every bind, so a recycled row opens the order it
			// currently shows, not the one it was created for.
			holder.cart_item.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(),
							ShopSettleDetails.class);
					// Passes the title shortened by StringUtil.stringEllipsis with a limit of 10,
					// and the order's "auto_id" as text.
					intent.putExtra("search_text", StringUtil.stringEllipsis(titlenext, 10));
					intent.putExtra("auto_id", object.get("auto_id")+"");
					startActivity(intent);
					
				}
			});
			return holder.cart_item;
		}
	};

	/**
	 * Caches a row's views so binding avoids repeated lookups. content is the container that holds
	 * one child view per line item.
	 */
	private class ViewHolder {
		public View cart_item;
		public TextView commercial_tenant_name;
		public LinearLayout content;
		private TextView create_time;
		private TextView corp_name;
		public TextView order_item_bottom;
		public TextView order_state;
	}
}
