package com.dalsanex.vc;

import com.alberio.framework.helper.UserHelper;
import com.alberio.service.user.IUserHandler;
import com.elt.framwork.util.IntentBundle;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Logs a user in as LoginActivity does, through UserHelper with "remember me", and waits for the reply. */
public final class LogIn {
	private LogIn() {
	}

	/** The app started (its preferences) and {@code id} logged in with password 123456; a driver gives a plate. */
	public static void as(String id, String str, String pai) {
		LoadingActivity.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("alberio", 0);
		IntentBundle.add("register", "");
		final boolean[] in = new boolean[1];
		UserHelper.with(RuntimeEnvironment.getApplication()).loginFromHttp(RuntimeEnvironment.getApplication(), id, "123456",
				str, pai, true, new IUserHandler() {
					public void succ(Map<String, Object> result) {
						in[0] = true;
					}

					public void fail(String msg) {
					}
				});
		Await.until(id + " logged in", () -> in[0]);
	}
}
