/*
 * Plain holder of four string fields with a getter and setter each. Nothing is checked or
 * converted, so each value is null until set and comes back exactly as stored.
 */
package com.alberio.framework.bean;

public class Bank {
	/**
	 * All four fields are independent; setting one never touches the others.
	 */
	private String content_opbank;
	private String content_opnum;
	private String content_opname;
	private String content_oparea;
	public String getContent_opbank() {
		return content_opbank;
	}
	public void setContent_opbank(String content_opbank) {
		this.content_opbank = content_opbank;
	}
	public String getContent_oparea() {
		return content_oparea;
	}
	public void setContent_oparea(String content_oparea) {
		this.content_oparea = content_oparea;
	}
	public String getContent_opname() {
		return content_opname;
	}
	public void setContent_opname(String content_opname) {
		this.content_opname = content_opname;
	}
	public String getContent_opnum() {
		return content_opnum;
	}
	public void setContent_opnum(String content_opnum) {
		this.content_opnum = content_opnum;
	}
}
