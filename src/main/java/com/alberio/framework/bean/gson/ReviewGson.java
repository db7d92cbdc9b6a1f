/*
 * Reply object whose data is a list of Review, with the status inherited from BaseGson.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Review;

import java.util.ArrayList;

/**
 * A page of reviews in "data".
 */
public class ReviewGson extends BaseGson {

	private ArrayList<Review> data;

	public ArrayList<Review> getData() {
		return data;
	}

	public void setData(ArrayList<Review> data) {
		this.data = data;
	}
}
