/*
 * Settlement record of string fields (ids, money, order count, status, start date, creation time)
 * plus a nested Name and a list of Modules rows. No value is derived or checked: each getter
 * returns exactly what its setter stored.
 */
package com.alberio.framework.bean;

import java.util.ArrayList;

public class Settle {
	private String auto_id;// id
	private String member_id;// 商户id
	private String content_money;// 订单金额
	private String content_ordersnum;// 订单数
	private String content_status;// 结算状态
	/**
	 * Kept apart from content_status; setting one never updates the other.
	 */
	private String _content_status;// 结算状态
	private String content_startdate;// 结算开始时间
	private String create_time;// 创建时间
	
	/**
	 * Nested object; null until setName is called.
	 */
	private Name name;
	/**
	 * The getter returns this same list object, so a caller that adds or removes rows changes this
	 * Settle.
	 */
	private ArrayList<Modules> modules_sub;
	
	public ArrayList<Modules> getModules_sub() {
		return modules_sub;
	}
	public void setModules_sub(ArrayList<Modules> modules_sub) {
		this.modules_sub = modules_sub;
	}
	public Name getName() {
		return name;
	}
	public void setName(Name name) {
		this.name = name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getContent_ordersnum() {
		return content_ordersnum;
	}
	public void setContent_ordersnum(String content_ordersnum) {
		this.content_ordersnum = content_ordersnum;
	}
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getContent_startdate() {
		return content_startdate;
	}
	public void setContent_startdate(String content_startdate) {
		this.content_startdate = content_startdate;
	}
	public String getContent_money() {
		return content_money;
	}
	public void setContent_money(String content_money) {
		this.content_money = content_money;
	}
	public String getContent_status() {
		return content_status;
	}
	public void setContent_status(String content_status) {
		this.content_status = content_status;
	}
	/**
	 * The leading underscore carries into the accessor names get_content_status and
	 * set_content_status.
	 */
	public String get_content_status() {
		return _content_status;
	}
	public void set_content_status(String _content_status) {
		this._content_status = _content_status;
	}
	
}
