/*
 * Adds a list of ShopMsg items, held in data, to what BaseGson carries, via plain accessors.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.ShopMsg;

import java.util.ArrayList;

public class ShopMsgGson extends BaseGson{
	
	private ArrayList<ShopMsg> data;

	public ArrayList<ShopMsg> getData() {
		return data;
	}

	public void setData(ArrayList<ShopMsg> data) {
		this.data = data;
	}

}
