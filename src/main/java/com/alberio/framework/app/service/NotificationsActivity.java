/*
 * Opens as a full-screen activity built on BeanActivity, starts Dalsanex_Main and closes itself in
 * the same onCreate call. It also holds two private helpers. One checks whether a process whose
 * name starts with the app prefix is in the background or behind the lock screen. The other reads
 * saved credentials, decrypts them and sends a login request whose callback marks the shared user
 * as logged in. titleId and contentViewId supply the title and layout that the base class asks
 * for.
 */
package com.alberio.framework.app.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.MD5;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.sj.Dalsanex_Main;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.HttpUrlsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.util.StringUtil;

import java.util.List;

/**
 * Entry screen that only forwards to Dalsanex_Main; it finishes right after starting it, so the base
 * layout and title below are never seen for long.
 */
public class NotificationsActivity extends BeanActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate, so it is already on the window when
		// the base class runs its own setup.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		super.onCreate(savedInstanceState);
		ApplicationInfor application = (ApplicationInfor) getApplication();

		// Finishing right after startActivity takes this screen off the back stack, so pressing
		// back in Dalsanex_Main does not come back here.
		Intent intent = new Intent(this, Dalsanex_Main.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Only the first process whose name starts with the prefix decides the result. The prefix also
	 * matches sub-processes such as "com.dalsanex.vc:remote". Returns false when no process matches.
	 */
	private boolean isBackgroundRunning() {// 判断程序是否在后台运行的方法
		String processName = "com.dalsanex.vc";
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Without an ActivityManager the method reports "not in background" rather than failing.
		if (activityManager == null)
			return false;
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.startsWith(processName)) {
				// Any importance other than foreground or visible counts as background, for
				// example a cached or service process.
				boolean isBackground = appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				// A locked screen makes the method return true even when the process itself is in
				// the foreground.
				boolean isLockedState = keyguardManager
						.inKeyguardRestrictedInputMode();
				if (isBackground || isLockedState) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	private void autoLogin() {// 自动登录业务逻辑
		// Both values default to an empty string, so a missing entry fails the emptiness check
		// below and no request is sent.
		SharedPreferences sps = this.getSharedPreferences("alberio",
				Activity.MODE_PRIVATE);
		String username = sps.getString("username", "");
		String pwd = sps.getString("password", "");
		if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(pwd)) {
			// The key is the MD5 string of a fixed word with its last 16 characters dropped; a
			// 32-character hex digest therefore gives a 16-character key. The same key decrypts
			// both the password and the username.
			String code = MD5.md5("alberio");
			code = code.substring(0, code.length() - 16);
			pwd = AESUtil.Decrypt(pwd, code);
			username = AESUtil.Decrypt(username, code);
			// The decrypted values are stored on the shared user object before the request is
			// built, because the parameters below are read back from it.
			getUser_2().setName(username);
			getUser_2().setPwd(pwd);// 赋值
			HttpParamsHelper params = new HttpParamsHelper();
			params.put("ID", getUser_2().getName());
			// The request carries the value from getMd5_pwd, not the decrypted password itself.
			params.put("PWD", getUser_2().getMd5_pwd());
			params.put("devices_type", "android");
			params.put("devices_token", HttpUrlsHelper.UUID);
			// The parameter string is appended to the login address as it is, so the whole request
			// lives in the URL.
			String url = IlpUrl.login + params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
				@Override
				public void handler(GetModel model) {
					// The callback does not look at the model; once the base handler has run, the
					// user is marked logged in whatever the response holds.
					super.handler(model);
					getUser_2().loginIn();
				}
			});
		}
	}

	/**
	 * Resource ids handed to BeanActivity for its title and content view.
	 */
	@Override
	protected int titleId() {
		return R.string.about_ut;
	}

	@Override
	protected int contentViewId() {
		return R.layout.bean;
	}
}
