/*
 * Groups four parts, Corp, Order, Pro and Msg, each kept as a reference that is null until set.
 */
package com.alberio.framework.bean;

public class Shop {
	private Corp corp;
	private Order order;
	private Pro pro;
	private Msg msg;

	public Corp getCorp() {
		return corp;
	}

	public void setCorp(Corp corp) {
		this.corp = corp;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Pro getPro() {
		return pro;
	}

	public void setPro(Pro pro) {
		this.pro = pro;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

}
