/*
 * One order row: id, order number, amount, settlement value and time, all kept as strings. Settle
 * keeps a list of these rows in modules_sub.
 */
package com.alberio.framework.bean;

public class Modules {
	private String auto_id;// id
	private String content_sn;// 订单编号
	/**
	 * Amounts are strings here, so any arithmetic needs parsing by the caller; no parsing happens
	 * in this class.
	 */
	private String content_total;// 订单金额
	private String content_settlement;// 订单结算
	private String create_time;// 订单时间
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	public String getContent_sn() {
		return content_sn;
	}
	public void setContent_sn(String content_sn) {
		this.content_sn = content_sn;
	}
	public String getContent_total() {
		return content_total;
	}
	public void setContent_total(String content_total) {
		this.content_total = content_total;
	}
	public String getContent_settlement() {
		return content_settlement;
	}
	public void setContent_settlement(String content_settlement) {
		this.content_settlement = content_settlement;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
