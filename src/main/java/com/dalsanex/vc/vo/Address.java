/*
 * A plain holder for one receiving address, with a get/set pair for each of its six string fields.
 * Nothing is checked or converted, and every field stays null until its setter is called.
 */
package com.dalsanex.vc.vo;

/**
 * A receiving address: its id, trade area (circle) and contact.
 */
public class Address {

	private String autoId;
	private String circle;
	private String circleName;
	private String detailAddress;
	private String name;
	private String phone;

	public String getAutoId() {
		return autoId;
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}

	public String getCircle() {
		return circle;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
