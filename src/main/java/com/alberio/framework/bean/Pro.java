/*
 * Product record of string fields covering id, price, sales count and four status-like values.
 * Shop and ShopDetail each hold one.
 */
package com.alberio.framework.bean;

public class Pro {
	private String auto_id;// id
	/**
	 * Price and sales count stay strings; nothing here converts or range-checks them.
	 */
	private String content_preprice;// 商品价格
	private String content_num;// 销量
	/**
	 * These four fields are independent; nothing in the class keeps them consistent with one
	 * another or with content_num.
	 */
	private String publish;// 在架
	private String out;// 出架
	private String lack;// 缺货 
	private String sell;// 售后
	/**
	 * Accessors for the later fields come first; their order does not matter to callers.
	 */
	public String getSell() {
		return sell;
	}
	public void setSell(String sell) {
		this.sell = sell;
	}
	public String getLack() {
		return lack;
	}
	public void setLack(String lack) {
		this.lack = lack;
	}
	public String getOut() {
		return out;
	}
	public void setOut(String out) {
		this.out = out;
	}
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	public String getContent_preprice() {
		return content_preprice;
	}
	public void setContent_preprice(String content_preprice) {
		this.content_preprice = content_preprice;
	}
	public String getContent_num() {
		return content_num;
	}
	public void setContent_num(String content_num) {
		this.content_num = content_num;
	}
	public String getPublish() {
		return publish;
	}
	public void setPublish(String publish) {
		this.publish = publish;
	}
}
