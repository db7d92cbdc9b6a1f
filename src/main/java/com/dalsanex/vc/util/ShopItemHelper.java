/*
 * Builds one shop row view from a data map. get_shop_item inflates the shop_item layout through
 * the activity, sizes and pads its parts in screen-adaptive units, and fills the title and price
 * from the map. It returns the key views in a ShopItemHolder so the caller can attach listeners or
 * update them later.
 */
package com.dalsanex.vc.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;

import java.util.Map;

public class ShopItemHelper {

	private final CodeActivity activity;

	public ShopItemHelper(CodeActivity activity) {
		
		this.activity = activity;
	}

	public ShopItemHolder get_shop_item(Map<String, Object> item) {

		ShopItemHolder result = new ShopItemHolder();

		// Each call inflates a new layout, so every holder gets its own views.
		CodeQuery shop_query = activity.inflate(R.layout.shop_item);

		// The row height scales with the screen unit: if wdp were 10 px, the row would be 100 px
		// tall.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				10 * ScreenAdaptiveHelper.wdp);

		result.item = shop_query.id(R.id.shop_item).params(params)
				.padding(ConstantParams.list_padding, ConstantParams.shop_item_padding,
						ConstantParams.list_padding, 0)
				.bgResource(R.drawable.list_cell_bg_seleter).getView();

		shop_query.id(R.id.item).padding(ConstantParams.list_padding, ConstantParams.list_padding,
				ConstantParams.list_padding, ConstantParams.list_padding);

		result.shop_item_title = (TextView) shop_query.id(R.id.shop_item_title)
				.width(40 * ScreenAdaptiveHelper.wdp).padding(0, 0, ConstantParams.list_padding, 0)
				.text(item.get("corp_name") + "").getView();

		result.shop_item_price = (TextView) shop_query.id(R.id.shop_item_price)
				.text("¥" + item.get("content_preprice")).getView();

		result.buy_but = (Button) shop_query.id(R.id.buy_but).width(11 * ScreenAdaptiveHelper.wdp)
				.height(3 * ScreenAdaptiveHelper.hdp)
				.padding(ConstantParams.list_padding, 0, ConstantParams.list_padding, 0)
				.getView();

		return result;
	}

	
	
	public class ShopItemHolder {

		public View item;

		public TextView shop_item_title;

		public TextView shop_item_price;

		public Button buy_but;

	}
	
	
}
