/*
 * A flat record for one cart line, all fields strings, with getters and setters. auto_id is marked
 * as the key; member_id ties the line to its cart Shop, whose key is the same member_id.
 */
package com.alberio.service.cart;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * A product line in the local cart (afinal entity): a shop's listing, its
 * price and the count.
 */
public class Product {
	@Id
	private String auto_id;
	private String content_img;
	private String content_name;
	/**
	 * The count is kept as text, as is the price, so any total needs both parsed first.
	 */
	private String content_num;
	private String content_price;
	private String member_id;
	private String shop_name;

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getContent_img() {
		return content_img;
	}

	public void setContent_img(String content_img) {
		this.content_img = content_img;
	}

	public String getContent_name() {
		return content_name;
	}

	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}

	public String getContent_num() {
		return content_num;
	}

	public void setContent_num(String content_num) {
		this.content_num = content_num;
	}

	public String getContent_price() {
		return content_price;
	}

	public void setContent_price(String content_price) {
		this.content_price = content_price;
	}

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
}
