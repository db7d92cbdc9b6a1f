/*
 * User record with a fixed id, so every instance maps to the same stored row. Login state is a
 * flag switched by loginIn and loginOut.
 */
package com.alberio.service.user;

import com.elt.framwork.util.MD5;

public class User {
	private final String id = "121";
	private String name;
	private String pwd;
	private String md5_pwd;
	private boolean is_login = false;
	private String pai;

	public String getPai() {
		return pai;
	}

	public void setPai(String pai) {
		this.pai = pai;
	}

	public String getId() {
		return id;
	}

	public void loginIn() {
		is_login = true;
	}

	public void loginOut() {
		is_login = false;
	}

	public boolean isLogin() {
		return is_login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
		// The hash is recomputed on each set, which keeps md5_pwd in step with pwd, since no
		// setter changes md5_pwd on its own.
		this.md5_pwd = MD5.md5(pwd);
	}

	public String getMd5_pwd() {
		return md5_pwd;
	}

}
