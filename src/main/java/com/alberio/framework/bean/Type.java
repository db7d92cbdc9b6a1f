/*
 * Serializable record of an id, a code and a name; Brand keeps a list of these, so its serialized
 * form includes them.
 */
package com.alberio.framework.bean;

import java.io.Serializable;

public class Type implements Serializable  {
	/**
	 * Changing this value makes Type objects written earlier fail to read back, including those
	 * inside a Brand list.
	 */
	private static final long serialVersionUID = 1L;
	private String auto_id;// id 
	private String auto_code;// 类型 code
	private String content_name;// 名称
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	public String getAuto_code() {
		return auto_code;
	}
	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	} 
}
