/*
 * Single-string wrapper; Settle holds one as its name field.
 */
package com.alberio.framework.bean;

public class Name {
	private String content_name;
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
}
