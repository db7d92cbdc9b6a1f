/*
 * A plain holder with getters and setters; the counters stay as strings just as they arrive, so
 * callers parse them when they need numbers.
 */
package com.alberio.framework.bean;

/**
 * A reply status with its message, and the counters some replies carry
 * (unread messages, review counts and rate).
 */
public class Msg {

	/**
	 * Only status is numeric; every other field is text, good_rate included, with no format
	 * imposed here.
	 */
	private int status;
	private String msg;
	private String num;
	private String good;
	private String common;
	private String bad;
	private String good_rate;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getGood_rate() {
		return good_rate;
	}

	public void setGood_rate(String good_rate) {
		this.good_rate = good_rate;
	}
}
