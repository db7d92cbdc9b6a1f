/*
 * Adds one ShopDetail, held in data, to what BaseGson carries, via plain accessors.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.ShopDetail;

/**
 * 商品详细的数据类
 *
 */
public class ShopDetailGson extends BaseGson{
	
	private ShopDetail data;

	public ShopDetail getData() {
		return data;
	}

	public void setData(ShopDetail data) {
		this.data = data;
	}
	
	

}
