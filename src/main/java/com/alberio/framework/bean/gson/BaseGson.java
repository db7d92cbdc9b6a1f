package com.alberio.framework.bean.gson;

/**
 * The reply envelope's status: 1 success, 0 failure, -2 signed out.
 */
public class BaseGson {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
