/*
 * Shows a list of orders fetched from the server and filtered by a status code that is chosen
 * through five tabs or preset by the launching intent's "sort" and "settlement" extras. init
 * builds the layout and then calls initHeader, initTabHost and initList. initTabHost highlights
 * one tab and calls initData, which shows a progress dialog, sends an asynchronous GET and passes
 * the first result map to refresh_data. refresh_data feeds that map's "data" list into the shared
 * adapter. Each adapter row renders one order, adds one child row per entry in "modules_sub", and
 * opens OrderDetailActivity when tapped. onResume repeats initTabHost, so the list is fetched
 * again each time the screen comes back to the foreground.
 */
package com.dalsanex.vc;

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
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class OrdersActivity extends BaseActivity {

	private final boolean flag = false;
	/**
	 * Placeholder panel with an image. The failure path makes it visible, and a successful load
	 * with data hides it.
	 */
	private LinearLayout ll_order_list_nooder;
	private ListView order_list;
	private ImageView iv_order_noorder;

	/**
	 * The one adapter behind order_list. refresh_data replaces or clears its contents, and this
	 * method builds or rebinds each order row.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(final int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when the list has no recycled view. The holder is stored
			// as the row's tag so later binds can skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				final CodeQuery query = inflate(R.layout.order_item);
				final android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				holder.cart_item = query.id(R.id.order_item).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).params(params).getRoot();
				query.id(R.id.top).padding(ScreenAdaptiveHelper.wdp * 2, 0, ScreenAdaptiveHelper.wdp * 2, 0);
				holder.commercial_tenant_name = (TextView) query.id(R.id.commercial_tenant_name).getView();
				holder.order_state = (TextView) query.id(R.id.order_state).getView();
				holder.content = (LinearLayout) query.id(R.id.content).getView();
				holder.create_time = (TextView) query.id(R.id.createTime).getView();
				holder.corp_name = (TextView) query.id(R.id.corp_name).getView();
				holder.order_item_bottom=(TextView) query.id(R.id.order_item_bottom).getView();
				holder.cart_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Child rows are appended on every bind, so a recycled row must drop the previous
				// order's children first. Without this, items from earlier orders would pile up.
				holder.content.removeAllViews();
			}
			// Values are joined with string concatenation, so a missing key shows the text "null"
			// instead of throwing.
			holder.commercial_tenant_name.setText(getString(R.string.content_sn)+  item.get("content_sn"));
			holder.order_state.setText(item.get("content_status") + "");
			holder.order_item_bottom.setText("￥"+item.get("content_total"));
			holder.create_time.setText(getString(R.string.time)+item.get("create_time"));
			holder.corp_name.setText(item.get("member_user") + "");
			// Unchecked cast: a "modules_sub" value that is not a list throws ClassCastException
			// here.
			final List<Map<String, Object>> childs = (List<Map<String, Object>>) item.get("modules_sub");
			String title = "订单明细";
			if (CheckUtil.isNotNullList(childs)) {
				final int childsNum = childs.size();
				// title is overwritten on each pass, so it ends up as the last child's
				// "content_name". For example, with three children the third name is passed on;
				// with none, the default text stays.
				for (int i = 0; i < childsNum; i++) {
					title = (String) childs.get(i).get("content_name");
					View view = initChildItem(childs.get(i));
					holder.content.addView(view);
				}
			}
			// Final copy so the click listener below can capture the title chosen for this row.
			final String titleNext = title;
			holder.cart_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(), OrderDetailActivity.class);
					// The detail screen receives the title shortened by stringEllipsis with a
					// limit of 10, and the order's "auto_id" as a string.
					intent.putExtra("search_text", StringUtil.stringEllipsis(titleNext, 10));
					intent.putExtra("auto_id", item.get("auto_id") + "");
					startActivity(intent);
				}
			});
			return holder.cart_item;
		}

	};

	/**
	 * Caches a row's views. The row's tag points to it, so rebinding skips the view lookups.
	 */
	private class ViewHolder {
		public View cart_item;
		public TextView commercial_tenant_name;
		public TextView order_state;
		public LinearLayout content;
		private TextView create_time;
		private TextView corp_name;
		public TextView order_item_bottom;
	}

	private RelativeLayout img;
	private LinearLayout ll_orderTab;
	private LinearLayout ll_tab_line_wait_confirm;
	private LinearLayout ll_tab_line_wait_deliver;
	private LinearLayout ll_tab_line_delivered;
	private LinearLayout ll_tab_line_finished;
	private LinearLayout ll_tab_line_canceled;
	private TextView order_wait_confirm;
	private TextView order_wait_deliver;
	private TextView order_delivered;
	private TextView order_finished;
	private TextView order_canceled;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.order_list);
		ll_order_list_nooder = (LinearLayout) findViewById(R.id.ll_order_list_nooder);
		order_list = (ListView) findViewById(R.id.order_list);
		iv_order_noorder = (ImageView) findViewById(R.id.iv_order_noorder);
		// The placeholder image is sized to 50 units of the screen-adaptive width on both sides.
		id(R.id.iv_order_noorder).width(ScreenAdaptiveHelper.wdp * 50).height(ScreenAdaptiveHelper.wdp * 50);
		img = (RelativeLayout) findViewById(R.id.img);
		ll_orderTab=(LinearLayout) findViewById(R.id.orderTabLine);
		initView();
	}

	private void initView() {
		initHeader();
		initTabHost();
		initList();
	}

	private void initTabHost() {
		ll_tab_line_wait_confirm = (LinearLayout) id(R.id.ll_tab_line_wait_confirm).getView();
		ll_tab_line_wait_deliver = (LinearLayout) id(R.id.ll_tab_line_wait_deliver).getView();
		ll_tab_line_delivered = (LinearLayout) id(R.id.ll_tab_line_delivered).getView();
		ll_tab_line_finished = (LinearLayout) id(R.id.ll_tab_line_finished).getView();
		ll_tab_line_canceled = (LinearLayout) id(R.id.ll_tab_line_canceled).getView();
		order_wait_confirm=(TextView) id(R.id.order_wait_confirm).getView();
		order_wait_deliver=(TextView) id(R.id.order_wait_deliver).getView();
		order_delivered=(TextView) id(R.id.order_delivered).getView();
		order_finished=(TextView) id(R.id.order_finished).getView();
		order_canceled=(TextView) id(R.id.order_canceled).getView();
		
		// The intent extras decide which tab starts highlighted and which sort code the first
		// request sends.
		String sort = getIntent().getStringExtra("sort");
		String settlement=getIntent().getStringExtra("settlement");
		// "8" selects the second tab and loads with sort "8" and no settlement.
		if (("8").equals(sort)) {
			order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_wait_deliver.setBackgroundResource(R.drawable.order_tab_select_bg);
			order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("8",null);
		}else if("1".equals(sort)){
			// For sort "1" the tab bar is hidden.
			ll_orderTab.setVisibility(View.GONE);
			// If settlement is also "1", it is passed through to the request. Otherwise the first
			// tab is highlighted and no settlement is sent.
			if("1".equals(settlement)){
				ll_orderTab.setVisibility(View.GONE);
				initData("1",settlement);
			}else{
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("1", null);
			}
		}else {
			order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
			order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
			order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("1", null);
		}
		// Each tab resets all five backgrounds, then marks itself and reloads with its own code:
		// "1", "8", "3", "4" and "6" in order. A tab click never sends settlement.
		ll_tab_line_wait_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("1", null);
			}
		});
		ll_tab_line_wait_deliver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("8",null);
			}
		});
		ll_tab_line_delivered.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("3",null);
			}
		});
		ll_tab_line_finished.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_select_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_default_bg);
				initData("4",null);
			}
		});
		ll_tab_line_canceled.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_wait_confirm.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_wait_deliver.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_delivered.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_finished.setBackgroundResource(R.drawable.order_tab_default_bg);
				order_canceled.setBackgroundResource(R.drawable.order_tab_select_bg);
				initData("6",null);
			}
		});
	}

	// 初始化数据
	private void initData(String sort,String settlement) {
		// A new dialog is created per request. Both callbacks dismiss it, so overlapping requests
		// each close their own dialog.
		final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		final HttpParamsHelper params = new HttpParamsHelper();
		// getUser_2() must return a user here, or this line throws before any request is sent.
		params.put("ID", getUser_2().getName());
		params.put("sort", sort);
		// settlement is added only when it is non-empty, so a null from a tab click leaves it out
		// entirely.
		if(!StringUtil.isEmpty(settlement)){
			params.put("settlement", settlement);
		}
		// Runs on params before toString below, so anything it adds goes into the URL.
		SingleLoginParams.singleParams(params);
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist"
				+ params.toString();
		// Results come back through IHandler. handler renders the data and fail shows the retry
		// image.
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				progressDialog.dismiss();
				// Takes the first element of the result list and assumes it is a map holding a
				// "data" list. An empty result list would throw here.
				OrdersActivity.this.refresh_data((Map<String, Object>)result.getResult().get(0));
			}

			@Override
			public void fail() {
				super.fail();
				progressDialog.dismiss();
				// Swaps the placeholder to the reload image, shows it and hides the list.
				iv_order_noorder.setBackgroundResource(R.drawable.againload);
				ll_order_list_nooder.setVisibility(View.VISIBLE);
				order_list.setVisibility(View.GONE);
			};
		});
	}

	/**
	 * Called with the first response map. It empties the adapter when "data" is null or empty, and
	 * otherwise loads it and shows the list.
	 */
	protected void refresh_data(Map<String, Object> map) {
		final List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
		if (!CheckUtil.isNotNullList(datalist)) {
			// In the empty case the adapter is cleared so rows from an earlier tab do not stay on
			// screen.
			iv_order_noorder.setBackgroundResource(R.drawable.noorder);
			img.setVisibility(View.VISIBLE);
			adapter.clear();
		} else {
			// reloadData replaces the adapter contents with datalist, then the placeholder and
			// image are hidden and the list is shown.
			adapter.reloadData(datalist);
			ll_order_list_nooder.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			order_list.setVisibility(View.VISIBLE);
		}
	}

	private void initList() {
		// This local shadows the field of the same name, but both come from R.id.order_list.
		final ListView order_list = (ListView) id(R.id.order_list).getView();
		order_list.setAdapter(adapter);
	}
	
	/**
	 * Builds one line item of an order from a child map: image, name, unit price and quantity. The
	 * quantity edit controls stay hidden.
	 */
	private View initChildItem(final Map<String, Object> map) {
		final CodeQuery result = inflate(R.layout.order_child_item);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		result.id(R.id.cart_item).params(params);
		result.id(R.id.img).width(ScreenAdaptiveHelper.wdp*12).height(ScreenAdaptiveHelper.wdp*12).padding(0, 0, ScreenAdaptiveHelper.wdp, 0).loadImg(map.get("content_img")+"");
		// Unlike the other fields, a missing "content_name" throws NullPointerException here
		// because toString is called on the value.
		result.id(R.id.commercial_tenant_name).text(map.get("content_name").toString());
		result.id(R.id.price).text("￥"+map.get("single_price"));
		result.id(R.id.num).text(getString(R.string.number)+map.get("content_num"));
		LinearLayout edit_content= (LinearLayout) result.id(R.id.edit_content).width(ScreenAdaptiveHelper.wdp * 30).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getView();
		// Hidden, so the add and subtract handlers below are never reachable from the screen.
		edit_content.setVisibility(View.GONE);
		result.id(R.id.subtract).click(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			};
		});
		result.id(R.id.add).click(new View.OnClickListener() {
			
			public void onClick(View v) {
						
			};
		});
		return result.getRoot();
	}
	
	/**
	 * Each resume rebuilds the tab state from the intent extras and fetches again. A tab picked
	 * before leaving is therefore not kept.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initTabHost();
	}

	/**
	 * The title comes from the intent's "title" extra. The left button closes the screen and the
	 * right one opens SearchOrderActivity.
	 */
	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).
		initRightBut(R.drawable.btn, getString(R.string.query),
		new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(OrdersActivity.this,SearchOrderActivity.class);
				startActivity(intent);
			}
		});;
	}

}
