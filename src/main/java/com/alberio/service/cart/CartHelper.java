/*
 * Single shared cart facade, created eagerly, that forwards each call to the cart service obtained
 * from ServiceFactory when the instance is built. add turns a product map into a one-item Shop and
 * saves it.
 */
package com.alberio.service.cart;

import com.alberio.service.ServiceFactory;

import java.util.List;
import java.util.Map;

public class CartHelper {

	private static final CartHelper helper = new CartHelper();
	private final ICartService icService = ServiceFactory.getCartService();

	private CartHelper() {
	}

	public static final CartHelper newInstance() {
		return helper;
	}

	public void add(Map<String, Object> map) {
		Product product = new Product();
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		product.setAuto_id(map.get("auto_id") + "");
		product.setContent_img(map.get("content_img") + "");
		product.setContent_name(map.get("content_name") + "");
		// A newly added entry always starts at quantity one.
		product.setContent_num("1");
		product.setContent_price(map.get("content_preprice") + "");
		product.setMember_id(map.get("member_id") + "");
		product.setShop_name(map.get("corp_name") + "");

		Shop shop = new Shop();
		shop.setMember_id(product.getMember_id());
		shop.setShop_name(product.getShop_name());

		shop.addProduct(product);
		icService.save(shop);
	}

	public List<Shop> getAllShop() {
		return icService.getAllShop();
	}

	public void save(Shop shop) {
		icService.save(shop);
	}

	/**
	 * 删除产品
	 * 
	 * @param product
	 */
	public void deleteProduct(Product product) {
		icService.deleteProduct(product);
	}

	public void deleteAll() {
		icService.deleteAll();
	}
}
