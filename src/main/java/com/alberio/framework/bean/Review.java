/*
 * Review record that mixes fields for one review (id, order number, user, body, stars, time, head
 * image) with four more fields: all, good, among and bad. Every field is a String with a plain
 * getter and setter, so values are null until set and are stored without checks.
 */
package com.alberio.framework.bean;

public class Review {
	private String order_num;// 订单编号
	private String auto_id;// id
	private String content_user;// 用户名
	private String content_body;// 内容
	/**
	 * The star value is kept as text; no range or numeric check is made here.
	 */
	private String content_star;//评论星星
	private String create_time;// 评论时间
	private String head_img;// 头像
	/**
	 * These four live beside the per-review fields, but nothing here computes them or links them
	 * to content_star; each holds only what a caller sets.
	 */
	private String all;
	private String good;
	private String among;
	private String bad;

	/**
	 * Accessors follow a different order from the fields; callers reach them by name.
	 */
	public String getContent_star() {
		return content_star;
	}

	public void setContent_star(String content_star) {
		this.content_star = content_star;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getContent_user() {
		return content_user;
	}

	public void setContent_user(String content_user) {
		this.content_user = content_user;
	}

	public String getContent_body() {
		return content_body;
	}

	public void setContent_body(String content_body) {
		this.content_body = content_body;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getAmong() {
		return among;
	}

	public void setAmong(String among) {
		this.among = among;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}
}
