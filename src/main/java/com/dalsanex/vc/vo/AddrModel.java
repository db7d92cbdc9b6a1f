/*
 * Serializable address record holding city, area, trading_area, auto_id and auto_code. It has
 * plain getters and setters and one joined display string.
 */
package com.dalsanex.vc.vo;

import java.io.Serializable;

/**
 * 地址ＶＯ
 * 
 * 
 */
public class AddrModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private  String city;
	private  String area;
	private  String trading_area;
	private  String auto_id;
	private  String auto_code;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getTrading_area() {
		return trading_area;
	}
	public void setTrading_area(String trading_area) {
		this.trading_area = trading_area;
	}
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
	
	/**
	 * Joins city, area and trading_area with single spaces and leaves out the auto fields. A null
	 * field prints as "null": city "X", area null and trading_area "Y" give "X null Y".
	 */
	public String getAddress(){
		StringBuilder builder = new StringBuilder();
		builder.append(city).append(" ");
		builder.append(area).append(" ");
		builder.append(trading_area);
		return builder.toString();
	}
	
	
	

}
