package com.dalsanex.vc.vo;

public class ShopVisition {

	/**
	 * Starts as an empty string, never null, until a setter assigns one.
	 */
	private String old_is_show_shops = "";
	private boolean shown = false;

	public String getOld_is_show_shops() {
		return old_is_show_shops;
	}

	public void setOld_is_show_shops(String old_is_show_shops) {
		this.old_is_show_shops = old_is_show_shops;
	}

	/**
	 * Resets both the stored value and shown. show() and dimiss() change only shown.
	 */
	public void defaultState() {
		this.old_is_show_shops = "";
		this.shown = false;
	}

	public void show() {
		this.shown = true;
	}

	public void dimiss() {
		this.shown = false;
	}

	public boolean isShow() {
		return shown;
	}

}
