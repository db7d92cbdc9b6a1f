/*
 * Fluent holder for a tab's text, page view and image id, created with TabItem.with() and filled
 * by chained setters.
 */
package com.dalsanex.vc.vo;

import android.view.View;

public class TabItem {

	private String text;
	private View pagerView;
	/**
	 * Stays 0 until setImgId is called.
	 */
	private int imgId;
	
	
	public String getText(){
		return text;
	}
	
	public TabItem setText(String text){
		this.text = text;
		return this;
	}
	
	public static TabItem with(){
		return new TabItem();
	}

	public int getImgId() {
		return imgId;
	}

	public View getPagerView() {
		return pagerView;
	}

	public TabItem setPagerView(View pagerView) {
		this.pagerView = pagerView;
		return this;
	}

	public TabItem setImgId(int imgId) {
		this.imgId = imgId;
		return this;
	}
	
	
	
}
