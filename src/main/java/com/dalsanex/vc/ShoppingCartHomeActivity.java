/*
 * Shows the cart held by CartHelper as a list of shops with a total price, and turns it into an
 * order. init builds the views, then initView sets up the header, list, bottom bar and data in
 * that order, because initData feeds the adapter that initList creates. The checkout button stores
 * the shops in IntentBundle and sends a logged-out user to LoginActivity. For a logged-in user it
 * fetches the default address, then packs the cart as Base64 JSON and opens ConfirmOrderActivity.
 * The header's right button toggles the adapter's edit mode and reloads the cart when leaving it.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.Base64Util;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.inter.IDataAdapter;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.util.SubmitLineHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.ShopCartAdapter;
import com.dalsanex.vc.view.ShopDataAdapter;
import com.alberio.framework.app.BaseLoadingActivity;
import com.alberio.service.cart.CartHelper;
import com.alberio.service.cart.Product;
import com.alberio.service.cart.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartHomeActivity extends BaseLoadingActivity{
	
	private LinearLayout ll_shopping_cart_home;
	private ListView shopping_cart_list;
	private RelativeLayout submit_line;
	/**
	 * Snapshot of the cart taken by initData; sum, initShopParams and the checkout click all read
	 * this list, so it only reflects cart changes after initData runs again.
	 */
	List<Shop> shops;
	private ShopCartAdapter adapter;
	

	@Override
	public void init() {
		super.init();
		this.setContentView(R.layout.shopping_cart_home);
		
		ll_shopping_cart_home = (LinearLayout) findViewById(R.id.ll_shopping_cart_home);
		shopping_cart_list = (ListView) findViewById(R.id.shopping_cart_list);
		submit_line = (RelativeLayout) findViewById(R.id.submit_line);
		
		id(R.id.nobuyImg).width(ScreenAdaptiveHelper.wdp * 50).height(ScreenAdaptiveHelper.hdp * 30);
		
		initView();
	}

	private void initView() {
		initHeader();
		initList();
		initBottomLine();
		initData();
		// When opened with option directPurchase, the same extra this activity hands to
		// LoginActivity, the cart is packed and ConfirmOrderActivity opens at once without a
		// button press; this activity stays open behind it.
		String option = getIntent().getStringExtra("option");
		if("directPurchase".equals(option)){
			initShopParams();
			Intent intent = new Intent(getApplication(), ConfirmOrderActivity.class);
			startActivity(intent);
		}
	}

	public void initData() {
		shops = CartHelper.newInstance().getAllShop();
		// An empty cart swaps the list and checkout bar for the empty-state layout on a white
		// background; the adapter still gets the empty list so old rows are cleared.
		if(shops.size() < 1){
			
			id(R.id.shoppingCartHome).bgResource(R.color.white);
			ll_shopping_cart_home.setVisibility(View.VISIBLE);
			shopping_cart_list.setVisibility(View.GONE);
			submit_line.setVisibility(View.GONE);
		}else{
			ll_shopping_cart_home.setVisibility(View.GONE);
			shopping_cart_list.setVisibility(View.VISIBLE);
			submit_line.setVisibility(View.VISIBLE);
		}
		adapter.reloadData(shops);
		// The total label is rewritten on every call, so leaving edit mode also refreshes the
		// price after items were changed.
		id(R.id.price_sum).text(getString(R.string.total_field) + sum());
	}

	/**
	 * Adds quantity times unit price over every product of every shop; a shop whose product list
	 * is null or empty adds nothing.
	 */
	private float sum() {
		float sum = 0;
		List<Product> products;
		for(Shop shop : shops){
			products = shop.getProducts();
			if(CheckUtil.isNotNullList(products)){
				for(Product product : products){
					// Both values arrive as strings: content_num "2" and content_price "3.5" add
					// 7.0, and a non-numeric string throws NumberFormatException.
					int num = Integer.parseInt(product.getContent_num());
					float price = Float.parseFloat(product.getContent_price());
					sum = sum + num * price;
				}
			}
		}
		
		return sum;
	}

	private void dataReceivingInfor() {
		
	}

	private void initBottomLine() {
		id(R.id.submit_but).text(getString(R.string.clearing));
		SubmitLineHelper.with(this).submit_but_click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored before the login check, so the shops and the return target are already in
				// IntentBundle on both paths.
				IntentBundle.add("shops", shops);
				IntentBundle.add("target_clazz", ShoppingCartHomeActivity.class);
				if(getUser_2().isLogin()){
					// Exact float compare: only a cart whose products all total 0 is refused,
					// including a cart whose items are priced at zero.
					if(sum() == 0){
						toast(getString(R.string.no_shopping_cart));
					}else {
						action_submit();
					}
				}else{
					toast(getString(R.string.no_login));
					Intent intent = new Intent(getApplication(), LoginActivity.class);
					intent.putExtra("option", "directPurchase");
					startActivity(intent);
					// The cart screen closes, so after login the user does not come back to this
					// instance.
					finish();
				}
			}
		});
	}
	
	/**
	 * 查询默认的收货地址
	 */
	private void action_submit() {
		
		getLoadingDialog().show();
		
		HttpParamsHelper params = new HttpParamsHelper();
		// Asks the address list endpoint for the user's entries with default set to 1, keyed by
		// the user name as ID.
		params.put("ID", getUser_2().getName());
		params.put("default", 1);
		
		SingleLoginParams.singleParams(params);
		
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist"
				+ params.toString();
		
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first element of the result list is read, cast to a map; the request is
				// meant to return the default address.
				init_default_addr((Map<String, Object>)result.getResult().get(0));
			}
			
			@Override
			public void finish() {
				super.finish();
				// finish on the handler runs after the response is handled, so the loading dialog
				// shown in action_submit is closed here.
				getLoadingDialog().dismiss();
			}
		});
	}

	protected void init_default_addr(Map<String, Object> result) {
		// The shops are packed into IntentBundle before ConfirmOrderActivity starts so the next
		// screen finds will_submit_shops_str ready.
		initShopParams();
		Intent intent = new Intent(getApplication(), ConfirmOrderActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void initShopParams() {
		String will_submit_shops_str;
		ArrayList<HashMap<String, Object>> will_submit_shops;
		// Shops become a list of maps, then a JSON string, then Base64 text, all under one
		// IntentBundle key.
		will_submit_shops = ShopDataAdapter.objToList(shops);
		will_submit_shops_str = JSON.toJSONString(will_submit_shops);
		will_submit_shops_str = Base64Util.encode(will_submit_shops_str);
		IntentBundle.add("will_submit_shops_str", will_submit_shops_str);
	}

	private void initList() {
		
		adapter = new ShopCartAdapter(this);
		
		String url = "";
		ListViewHelpter.with(this, R.id.shopping_cart_list)
		.setAdapter(adapter).initData(url, new IDataAdapter() {
			
			@Override
			public List<Map<String, Object>> adapterData(List<Map<String, Object>> data) {
				return null;
			}
		});
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			//返回上一层
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.shopping_cart_but_text), null).initRightBut(R.drawable.right_edit_but, new View.OnClickListener() {
			//编辑和确定按钮
			@Override
			public void onClick(View v) {
				// The adapter's show-content flag doubles as the edit-mode state, so one button
				// switches between edit and confirm.
				if(adapter.isShowContent()){
					sure(v);
				}else{
					edit(v);
				}
			}
			
			private void sure(View v) {
				adapter.setShowContent(false);
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_edit_but));
				// Leaving edit mode reloads the cart from CartHelper, which also resets the empty
				// view and the total.
				initData();
			}
			
			private void edit(View v) {
				adapter.setShowContent(true);
				// Entering edit mode only redraws the existing rows with the flag set; the data is
				// not reloaded.
				adapter.notifyDataSetChanged();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_ok_but));
			}
		});
	}

}
