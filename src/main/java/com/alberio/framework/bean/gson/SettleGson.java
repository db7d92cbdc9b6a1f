/*
 * Adds a list of Settle objects, held in data, to what BaseGson carries.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Settle;

import java.util.ArrayList;

public class SettleGson extends BaseGson{
	
	private ArrayList<Settle> data;

	public ArrayList<Settle> getData() {
		return data;
	}

	public void setData(ArrayList<Settle> data) {
		this.data = data;
	}
	

}
