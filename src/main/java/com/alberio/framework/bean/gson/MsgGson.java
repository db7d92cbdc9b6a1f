package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Msg;

/**
 * A reply whose "data" is a Msg. The top-level "msg" text is not kept here;
 * getMsg() gives the data Msg too.
 */
public class MsgGson extends BaseGson {

	private Msg data;

	public Msg getData() {
		return data;
	}

	public void setData(Msg data) {
		this.data = data;
	}

	public Msg getMsg() {
		return data;
	}
}
