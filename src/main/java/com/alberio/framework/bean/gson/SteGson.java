/*
 * Adds a single Settle, held in data, to what BaseGson carries.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Settle;

public class SteGson extends BaseGson{
	
	private Settle data;

	public Settle getData() {
		return data;
	}

	public void setData(Settle data) {
		this.data = data;
	}
	

}
