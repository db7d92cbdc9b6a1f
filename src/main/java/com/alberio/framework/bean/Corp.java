/*
 * String-only record of a member id, a name, a user name and an image field, each with a getter
 * and setter. No field is validated, and unset fields stay null.
 */
package com.alberio.framework.bean;

public class Corp {
	private String member_id;// id
	private String content_name;// 品牌名称
	private String content_user;// 真是名称
	private String content_img;// 头像
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	public String getContent_user() {
		return content_user;
	}
	public void setContent_user(String content_user) {
		this.content_user = content_user;
	}
	public String getContent_img() {
		return content_img;
	}
	public void setContent_img(String content_img) {
		this.content_img = content_img;
	}
}
