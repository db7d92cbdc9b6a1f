/*
 * Adds the same request-check fields to an outgoing request, in two overloads: one for
 * HttpParamsHelper and one for a plain HashMap. Each call stamps the current time in milliseconds
 * and derives token_verify from that timestamp and the stored token. It also adds the push
 * registration id, the device IMEI as alias and the current user's name as ID. The object passed
 * in is changed in place and returned for chaining.
 */
package com.dalsanex.vc.util;

import android.util.Log;

import com.elt.framwork.util.MD5;
import com.dalsanex.vc.LoadingActivity;
import com.alberio.framework.app.ApplicationInfor;

import java.util.HashMap;

public class SingleLoginParams {
	
	public static HttpParamsHelper singleParams(HttpParamsHelper params) {
		long currentTimeMillis = System.currentTimeMillis();
		String timestamp = String.valueOf(currentTimeMillis);// 时间戳
		params.put("timestamp", timestamp);
		String token = LoadingActivity.preferences.getString("token", "");

		// The timestamp comes first in the hashed string and is also sent as-is; swapping the
		// order or sending a different timestamp gives a different digest.
		String token_verify = MD5.md5(timestamp + token);
		params.put("token_verify", token_verify);//用于数据验证，程序交互验证
		
		params.put("registration_id", ApplicationInfor.JpushId);
		Log.i("", ApplicationInfor.JpushId);
		
		
		String alias =  new PhoneInfo(ApplicationInfor.getApplicationInfor()).getIMEI();
		params.put("alias", alias);//别名
		
		String ID = ApplicationInfor.getApplicationInfor().getUser_2().getName();
		params.put("ID", ID);//用于标识
		return params;
	}
	/**
	 * Same steps and keys as the overload above, so both request styles carry identical fields.
	 */
	public static HashMap<String, Object> singleParams(HashMap<String, Object> params) {
		long currentTimeMillis = System.currentTimeMillis();
		String timestamp = String.valueOf(currentTimeMillis);// 时间戳
		params.put("timestamp", timestamp);
		String token = LoadingActivity.preferences.getString("token", "");

		String token_verify = MD5.md5(timestamp + token);
		params.put("token_verify", token_verify);//用于数据验证，程序交互验证
		
		params.put("registration_id", ApplicationInfor.JpushId);
		Log.i("", ApplicationInfor.JpushId);
		
		
		String alias =  new PhoneInfo(ApplicationInfor.getApplicationInfor()).getIMEI();
		params.put("alias", alias);//别名
		
		String ID = ApplicationInfor.getApplicationInfor().getUser_2().getName();
		params.put("ID", ID);//用于标识
		return params;
	}
}
