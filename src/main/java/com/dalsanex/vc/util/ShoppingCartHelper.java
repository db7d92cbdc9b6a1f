/*
 * Shows the cart badge and wires the cart button. init sums the quantity of every product across
 * all shops held by CartHelper, shows that total on shop_num, or hides the badge when the total is
 * zero. It also sizes the icon and the cart area, and makes a click open the cart through
 * ActionHelper. Callers get an instance from with() and call init whenever the count may have
 * changed.
 */
package com.dalsanex.vc.util;

import android.view.View;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.alberio.service.cart.CartHelper;
import com.alberio.service.cart.Product;
import com.alberio.service.cart.Shop;

import java.util.List;

public class ShoppingCartHelper {

	private final CodeActivity activity;

	public static final ShoppingCartHelper with(CodeActivity activity) {

		return new ShoppingCartHelper(activity);
	}

	private ShoppingCartHelper(CodeActivity activity) {

		this.activity = activity;
	}

	public void init() {
		int shopCount=getShopCount();
		// GONE rather than INVISIBLE, so an empty cart's badge takes no layout space.
		if(shopCount>0){
				activity.id(R.id.shop_num)
						.height(4 * ScreenAdaptiveHelper.wdp)
						.width(6 * ScreenAdaptiveHelper.wdp)
						.text(shopCount + "")
						.vision(View.VISIBLE);
   }else {
	   activity.id(R.id.shop_num).vision(View.GONE);
   }

		activity.id(R.id.img).width(14 * ScreenAdaptiveHelper.wdp).height(14 * ScreenAdaptiveHelper.wdp);

		activity.id(R.id.shopping_cart)
				.width(20 * ScreenAdaptiveHelper.wdp)
				.height(18 * ScreenAdaptiveHelper.wdp)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ActionHelper.action_shop_cart(activity);
					}
				});
	}

	private int getShopCount(){
		int shopCount=0;
		List<Shop> shops = CartHelper.newInstance().getAllShop();
		for (Shop oneShop:shops){
			List<Product> productList=oneShop.getProducts();
			for(Product oneProduct:productList){
				// Quantities are stored as strings; for example, two products with "2" and "3"
				// give 5. A non-numeric value makes Integer.valueOf throw NumberFormatException.
				int num=Integer.valueOf(oneProduct.getContent_num());
				shopCount+= num;
			}

		}
		return shopCount;
	}

}
