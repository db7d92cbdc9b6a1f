package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Review;

/**
 * The review counts (all, good, among, bad) in "data".
 */
public class ReViewsGson extends BaseGson {

	private Review data;

	public Review getData() {
		return data;
	}

	public void setData(Review data) {
		this.data = data;
	}
}
