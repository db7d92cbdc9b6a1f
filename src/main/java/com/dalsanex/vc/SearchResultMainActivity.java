/*
 * Supplies search results to BaseSearchMainActivity in two ways. It fills the request parameters
 * from the current trade and the intent extras and returns the fixed list URL. It also provides an
 * adapter whose callbacks open a shop page, add a shop item to the cart, or open a product.
 */
package com.dalsanex.vc;

import android.content.Intent;

import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.dalsanex.vc.view.BaseSearchMainActivity;
import com.dalsanex.vc.view.PruductAdapter;
import com.alberio.service.cart.CartHelper;

import java.util.Map;

public class SearchResultMainActivity extends BaseSearchMainActivity{

	@Override
	protected String get_list_view_url(HttpParamsHelper params) {
		params.put("trade", getTrade().getTrade_id());
		if (getIntent().hasExtra("brand")) {
			params.put("brand",getIntent().getStringExtra("brand"));
		}
		if (getIntent().hasExtra("params")) {
			params.put("params", getIntent().getStringExtra("params"));
		}
		// Example: extras title="shoes" with no "params" send keyword=shoes; if both are present,
		// only "params" is sent.
		if (getIntent().hasExtra("title") && !getIntent().hasExtra("params")) {	// 带params时title是截短的显示名, 关键字在params里
			params.put("keyword", getIntent().getStringExtra("title"));
		}
		
		// The params object is filled in place and not appended to the returned URL, which carries
		// its own fixed row=10 page size.
		return "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=prolists&row=10";
	}
	@Override
	protected PruductAdapter getAdapter() {
		PruductAdapter adapter = new PruductAdapter(this){

			// 商铺列表项
			@Override
			protected void shop_item_click(Map<String, Object> map) {
				Intent intent=new Intent(SearchResultMainActivity.this.getApplication(),ShopMainActivity.class);
				// Appending "" turns a missing key into the string "null" rather than a null
				// extra.
				intent.putExtra("title", map.get("corp_name")+"");
				intent.putExtra("auto_id", map.get("auto_id")+"");
				intent.putExtra("member_id", map.get("member_id")+"");
				SearchResultMainActivity.this.startActivity(intent);
			}
			@Override
			protected void  shop_buy(Map<String, Object> map) {
				// Adds the raw item map to the shared cart, then re-initializes the cart helper
				// for this activity before confirming with a toast.
				CartHelper.newInstance().add(map);
				ShoppingCartHelper.with(SearchResultMainActivity.this).init();
				SearchResultMainActivity.this.toast(SearchResultMainActivity.this.getString(R.string.add_succ_cart));
			}

			// 商品项
			@Override
			protected void product_item(Map<String, Object> map) {
				ActionHelper.action_product(SearchResultMainActivity.this, map);
			}
			
		};
		
		return adapter;
	}
	

}
