package com.dalsanex.vc.util;

import java.io.Serializable;

/**
 * The filter state handed between the search result and filter screens:
 * the row last chosen, its label and the category code the filters are for.
 */
public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private int select_field;
	private String name;
	private String auto_code;

	public Field(int select_field, String name, String auto_code) {
		this.select_field = select_field;
		this.name = name;
		this.auto_code = auto_code;
	}

	public void setSelect_field(int select_field) {
		this.select_field = select_field;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}
}
