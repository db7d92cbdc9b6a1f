/*
 * Adds a single Pro, held in data, to what BaseGson carries.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Pro;

public class ProGson extends BaseGson{
	
	private Pro data;

	public Pro getData() {
		return data;
	}

	public void setData(Pro data) {
		this.data = data;
	}
	
	

}
