package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Shop;

/**
 * The shop dashboard reply: "data" holds the Shop.
 */
public class ShopGson extends BaseGson {

	private Shop data;

	public Shop getData() {
		return data;
	}

	public void setData(Shop data) {
		this.data = data;
	}
}
