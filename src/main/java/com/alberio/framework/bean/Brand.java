/*
 * Serializable record of a code, a name and a list of Type entries. Because Type is Serializable
 * too, a Brand together with its list can be written out and read back whole.
 */
package com.alberio.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Brand implements Serializable  {
	/**
	 * Changing this value makes forms written earlier fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String auto_code;// 自动code 
	private String modules_name;// 名称
    private ArrayList<Type> brand; 
	public String getAuto_code() {
		return auto_code;
	}
	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}
	public String getModules_name() {
		return modules_name;
	}
	public void setModules_name(String modules_name) {
		this.modules_name = modules_name;
	}
	public ArrayList<Type> getBrand() {
		return brand;
	}
	public void setBrand(ArrayList<Type> brand) {
		this.brand = brand;
	}
}
