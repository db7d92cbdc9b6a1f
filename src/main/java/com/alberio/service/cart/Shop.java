package com.alberio.service.cart;

import net.tsz.afinal.annotation.sqlite.Id;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop in the local cart (afinal entity, keyed by the shop's member_id);
 * its products are stored apart and not as a column.
 */
public class Shop {
	@Id
	private String member_id;
	private String shop_name;
	private List<Product> products;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void addProduct(Product product) {
		if (products == null) {
			products = new ArrayList<Product>();
		}
		products.add(product);
	}
}
