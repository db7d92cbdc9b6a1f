/*
 * Pairs one Pro with one ShopMsg, both null until set.
 */
package com.alberio.framework.bean;

public class ShopDetail {
	private Pro pro;
	private ShopMsg shop;
	 
	public Pro getPro() {
		return pro;
	}

	public void setPro(Pro pro) {
		this.pro = pro;
	}

	public ShopMsg getShop() {
		return shop;
	}

	public void setShop(ShopMsg shop) {
		this.shop = shop;
	}

}
