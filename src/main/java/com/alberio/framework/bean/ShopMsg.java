/*
 * Product-detail record held by ShopDetail. Every field is a String with its own getter and
 * setter, stored exactly as given. That covers ids, name, code, two price fields, sales count,
 * pack, weight, item number, degree, place, odor and body, plus an image, a message and a status.
 */
package com.alberio.framework.bean;

public class ShopMsg {
	/**
	 * auto_id and product_id are separate fields; nothing here makes them match or fills one from
	 * the other.
	 */
	private String auto_id;
	private String content_name;
	private String auto_code;
	/**
	 * content_preprice and content_price are stored separately; this class does not compare or
	 * compute one from the other, and neither is parsed as a number.
	 */
	private String content_preprice;// 商品价
	private String content_num;// 销量
	private String content_packs;// 规格
	private String content_netwt;
	private String content_price;
	private String content_number;// 货号
	/**
	 * Descriptive values such as degree, place and odor stay free text; no unit or format is
	 * enforced.
	 */
	private String content_degree;// 度数
	private String content_place;// 产地
	private String content_odor;// 香型
	private String content_body;// 酒底
	private String product_id;
	private String content_img;
	/**
	 * msg and status sit beside the product fields; they are set and read like any other field,
	 * with no link between them.
	 */
	private String msg;
	private String status;
	/**
	 * Accessors are grouped differently from the field list; each one only reads or writes its own
	 * field.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getContent_img() {
		return content_img;
	}

	public void setContent_img(String content_img) {
		this.content_img = content_img;
	}
	
	
	public String getAuto_id() {
		return auto_id;
	}
	
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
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

	public String getContent_packs() {
		return content_packs;
	}

	public void setContent_packs(String content_packs) {
		this.content_packs = content_packs;
	}

	public String getContent_netwt() {
		return content_netwt;
	}

	public void setContent_netwt(String content_netwt) {
		this.content_netwt = content_netwt;
	}

	public String getContent_price() {
		return content_price;
	}

	public void setContent_price(String content_price) {
		this.content_price = content_price;
	}

	public String getContent_number() {
		return content_number;
	}

	public void setContent_number(String content_number) {
		this.content_number = content_number;
	}

	public String getContent_degree() {
		return content_degree;
	}

	public void setContent_degree(String content_degree) {
		this.content_degree = content_degree;
	}

	public String getContent_place() {
		return content_place;
	}

	public void setContent_place(String content_place) {
		this.content_place = content_place;
	}

	public String getContent_odor() {
		return content_odor;
	}

	public void setContent_odor(String content_odor) {
		this.content_odor = content_odor;
	}

	public String getContent_body() {
		return content_body;
	}

	public void setContent_body(String content_body) {
		this.content_body = content_body;
	}
}
