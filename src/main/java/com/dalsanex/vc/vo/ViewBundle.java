/*
 * Serializable, fluent bundle of a module name, option id, parent option id and icon id. It is
 * created with ViewBundle.with() and filled by setters that return this for chaining.
 */
package com.dalsanex.vc.vo;

import java.io.Serializable;

public class ViewBundle implements Serializable{

	private static final long serialVersionUID = 1L;
	private String modules_name;
	private String optionId;
	/**
	 * A primitive, so it reads 0 until set, while the String fields read null.
	 */
	private int iconId;
	private String parent_optionId;
	
	public String getParent_optionId() {
		return parent_optionId;
	}
	
	public ViewBundle setParent_optionId(String parent_optionId) {
		this.parent_optionId = parent_optionId;
		return this;
	}

	public int getIconId() {
		return iconId;
	}

	public ViewBundle setIconId(int iconId) {
		this.iconId = iconId;
		return this;
	}

	public static  ViewBundle with(){
		return new ViewBundle();
	}
	
	public String getOptionId() {
		return optionId;
	}


	public ViewBundle setOptionId(String optionId) {
		this.optionId =optionId;
		return this;
	}


	public String getModules_name() {
		return modules_name;
	}


	public ViewBundle setModules_name(String modules_name) {
		this.modules_name = modules_name;
		return this;
	}

	
	
}
