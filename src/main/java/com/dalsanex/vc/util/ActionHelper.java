/*
 * Static launchers for the app's screens. Most build their Intent through titled(), which adds the
 * "title" extra. The product launchers join setParams (auto_id, trade, gps) with product(), which
 * puts those parameters in the "params" extra as "&k=v" text, alongside the product id and a list
 * label. The two order launchers also clear UserHomeActivity.grabOrder before starting
 * OrdersActivity.
 */
package com.dalsanex.vc.util;

import android.app.Activity;
import android.content.Intent;

import com.dalsanex.vc.AboutAppActivity;
import com.dalsanex.vc.ChangePasswordActivity;
import com.dalsanex.vc.CommercialCollectActivity;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.ManagementActivity;
import com.dalsanex.vc.MessageListActivity;
import com.dalsanex.vc.OrderHotlineActivity;
import com.dalsanex.vc.OrdersActivity;
import com.dalsanex.vc.ProductFinalActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.ReceivingLocationActivity;
import com.dalsanex.vc.SearchResultMainActivity;
import com.dalsanex.vc.ShopProvince;
import com.dalsanex.vc.ShoppingCartHomeActivity;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.vo.Trade;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

/**
 * Opens the app's screens with the extras they read.
 */
public class ActionHelper {

	public static void action_shop_cart(Activity activity) {
		activity.startActivity(new Intent(activity, ShoppingCartHomeActivity.class));
	}

	public static void action_go_login(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** Registration starts with the province, then the city, then the form. */
	public static void action_go_register(Activity activity) {
		activity.startActivity(new Intent(activity, ShopProvince.class));
	}

	public static void action_orders(Activity activity, String title) {
		// The shared static flag is reset before starting; action_orders_type does exactly the
		// same.
		UserHomeActivity.grabOrder = false;
		activity.startActivity(titled(activity, OrdersActivity.class, title));
	}

	public static void action_orders_type(Activity activity, String title) {
		UserHomeActivity.grabOrder = false;
		activity.startActivity(titled(activity, OrdersActivity.class, title));
	}

	public static void action_commercial_collect(Activity activity, String title) {
		activity.startActivity(titled(activity, CommercialCollectActivity.class, title));
	}

	public static void action_management_analysis(Activity activity) {
		activity.startActivity(new Intent(activity, ManagementActivity.class));
	}

	public static void action_message(Activity activity) {
		activity.startActivity(new Intent(activity, MessageListActivity.class));
	}

	public static void action_hotline(Activity activity) {
		activity.startActivity(new Intent(activity, OrderHotlineActivity.class));
	}

	public static void action_about_app(Activity activity) {
		activity.startActivity(new Intent(activity, AboutAppActivity.class));
	}

	public static void action_change_password(Activity activity) {
		activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
	}

	public static void action_receiving_location(Activity activity) {
		activity.startActivity(titled(activity, ReceivingLocationActivity.class,
				activity.getString(R.string.location_manager)));
	}

	/** A product from the search results, with the shops around that sell it. */
	public static void action_product(Activity activity, Map<String, Object> product) {
		// The list label is the round_shop string, and the parameters carry no member_id.
		activity.startActivity(product(activity, product,
				activity.getString(R.string.round_shop), setParams(activity, product)));
	}

	/** A product of one shop: the detail lists that shop (member_id). */
	public static void action_shop_product(Activity activity, Map<String, Object> product) {
		HttpParamsHelper params = setParams(activity, product);
		// member_id is put after setParams, so it comes last in the query string.
		params.put("member_id", product.get("member_id"));
		activity.startActivity(product(activity, product,
				activity.getString(R.string.this_shop), params));
	}

	/**
	 * The products of a brand (categoryName is the tab the brand is under); the
	 * tab's "全部" cell has no brand id and lists the whole category.
	 */
	public static void action_brand_search(Activity activity, Map<String, Object> brand,
			String categoryName) {
		// The auto_id is taken as text. When it is empty the category name becomes the title,
		// otherwise content_name does; either way the id goes in the "brand" extra.
		String id = "" + brand.get("auto_id");
		Intent intent = titled(activity, SearchResultMainActivity.class,
				StringUtil.isEmpty(id) ? categoryName : "" + brand.get("content_name"));
		intent.putExtra("brand", id);
		activity.startActivity(intent);
	}

	public static void action_search(Activity activity, String text) {
		activity.startActivity(titled(activity, SearchResultMainActivity.class, text));
	}

	/**
	 * The product detail query: the product's auto_id, the user's trade area
	 * and position ("longitude,latitude").
	 */
	public static HttpParamsHelper setParams(Activity activity, Map<String, Object> product) {
		// This expects the Application to be an ApplicationInfor whose trade and point are already
		// set.
		Trade trade = ((ApplicationInfor) activity.getApplication()).getTrade();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("auto_id", product.get("auto_id"));
		params.put("trade", trade.getTrade_id());
		// For example, x 116.4 and y 39.9 give "116.4,39.9", which toString() sends encoded as
		// "116.4%2C39.9".
		params.put("gps", trade.getPoint().getX() + "," + trade.getPoint().getY());
		return params;
	}

	private static Intent product(Activity activity, Map<String, Object> product,
			String listField, HttpParamsHelper params) {
		Intent intent = titled(activity, ProductFinalActivity.class,
				StringUtil.stringEllipsis("" + product.get("content_name"), 10));
		intent.putExtra("auto_id", "" + product.get("auto_id"));
		intent.putExtra("list_field", listField);
		// The parameters travel as their encoded "&k=v" string, ready to append to a URL that
		// already has its "?".
		intent.putExtra("params", params.toString());
		return intent;
	}

	private static Intent titled(Activity activity, Class<?> target, String title) {
		// Every titled launcher goes through here, so "title" is always set on these intents, even
		// to null.
		Intent intent = new Intent(activity, target);
		intent.putExtra("title", title);
		return intent;
	}
}
