package com.dalsanex.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsanex.vc.sj.Dalsanex_Main;

import backend.Backend;

/** Issue 5: J2 driver log in, J3 password recovery, J11 More (seeded driver 13800000001 / 123456, car 京A12345). */
@RunWith(RobolectricTestRunner.class)
public class DriverLoginTest {
	static final String DRIVER = "13800000001";

	@Before
	public void seed() {
		Backend.state().reset();
		LoginActivity.isLoginOut = false;
	}

	/** The login screen as a later start opens it: the launcher, then the Intent it starts. */
	static LoginActivity openLogin() {
		RuntimeEnvironment.getApplication().getSharedPreferences("guide", 0).edit().putBoolean("first", false).commit();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void logIn(LoginActivity login, String phone, String pwd, String plate, boolean remember) {
		type(login, R.id.edit0, phone);
		type(login, R.id.edit1, pwd);
		type(login, R.id.pai, plate);
		((CheckBox) login.findViewById(R.id.saveuserinfo)).setChecked(remember);
		login.findViewById(R.id.login_but).performClick();
	}

	/** Waits for the reply of a login: the home opened or a refusal toasted. */
	static Intent awaitHomeOrToast(final LoginActivity login) {
		final Intent[] next = new Intent[1];
		Await.until("the login reply", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
				|| ShadowToast.getTextOfLatestToast() != null);
		return next[0];
	}

	static Map<String, Object> driver() {
		return Backend.state().account(DRIVER);
	}

	@Test
	public void j2SeededDriverLogsInAndOpensTheDriverHome() {
		LoginActivity login = openLogin();
		assertEquals("京", ((TextView) login.findViewById(R.id.textView2)).getText().toString());
		logIn(login, DRIVER, "123456", "A12345", true);
		Await.until("the driver home", () -> login.isFinishing());
		assertEquals(Dalsanex_Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String token = LoadingActivity.preferences.getString("token", "");
		assertEquals(driver().get("token"), token);
		assertEquals("京A12345", LoadingActivity.preferences.getString("car_id", ""));
	}

	@Test
	public void j2WrongPasswordIsRefusedWithTheServersMessage() {
		LoginActivity login = openLogin();
		logIn(login, DRIVER, "654321", "A12345", true);
		assertNull(awaitHomeOrToast(login));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", driver().get("token"));
		assertEquals("", LoadingActivity.preferences.getString("token", ""));
	}

	@Test
	public void j2APlateOfAnotherCarIsRefusedByTheServer() {
		LoginActivity login = openLogin();
		logIn(login, DRIVER, "123456", "B54321", false);
		assertNull(awaitHomeOrToast(login));
		assertEquals("车牌号与账号不符", ShadowToast.getTextOfLatestToast());
		assertEquals("", driver().get("token"));
	}

	@Test
	public void j2AMalformedPlateOrPhoneIsRefusedBeforeAnyRequest() {
		LoginActivity login = openLogin();
		logIn(login, DRIVER, "123456", "12345", false);
		assertEquals("请您输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		logIn(login, "1380000", "123456", "A12345", false);
		assertEquals("电话号码不正确，请输入正确号码", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", driver().get("token"));
	}

	@Test
	public void j2ARememberedDriverIsLoggedInAgainOnTheNextStart() {
		LoginActivity first = openLogin();
		logIn(first, DRIVER, "123456", "A12345", true);
		Await.until("the first login", () -> first.isFinishing());
		String firstToken = (String) driver().get("token");

		final LoginActivity again = openLogin();
		Await.until("the automatic login", () -> again.isFinishing());
		assertEquals(Dalsanex_Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DRIVER, ((EditText) again.findViewById(R.id.edit0)).getText().toString());
		assertFalse(firstToken.equals(driver().get("token")));
	}

	/** The recovery screen as the login screen's "forgot password" opens it. */
	static SeekPasswordActivity openRecovery() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.findPwd).performClick();
		return Robolectric.buildActivity(SeekPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@Test
	public void j3ACodeIsSentForThePhoneAndTheResetWithItLetsTheNewPasswordLogIn() {
		final SeekPasswordActivity seek = openRecovery();
		type(seek, R.id.edit0, DRIVER);
		seek.findViewById(R.id.text1).performClick();
		Await.until("the code", () -> Backend.state().resetCode(DRIVER) != null);
		assertFalse(seek.findViewById(R.id.text1).isClickable());
		type(seek, R.id.edit1, Backend.state().resetCode(DRIVER));
		type(seek, R.id.pwd, "888888");
		seek.findViewById(R.id.submit).performClick();
		Await.until("the reset", () -> seek.isFinishing());

		LoginActivity old = openLogin();
		logIn(old, DRIVER, "123456", "A12345", false);
		assertNull(awaitHomeOrToast(old));
		final LoginActivity login = openLogin();
		logIn(login, DRIVER, "888888", "A12345", false);
		Await.until("the login with the new password", () -> login.isFinishing());
	}

	@Test
	public void j3AWrongCodeLeavesThePasswordAsItWas() {
		final SeekPasswordActivity seek = openRecovery();
		type(seek, R.id.edit0, DRIVER);
		seek.findViewById(R.id.text1).performClick();
		Await.until("the code", () -> Backend.state().resetCode(DRIVER) != null);
		String code = Backend.state().resetCode(DRIVER);
		type(seek, R.id.edit1, code.equals("000000") ? "111111" : "000000");
		type(seek, R.id.pwd, "888888");
		seek.findViewById(R.id.submit).performClick();
		Await.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(seek.isFinishing());
		assertEquals(md5("123456"), driver().get("pwd"));
	}

	@Test
	public void j3AnUnknownPhoneGetsNoCode() {
		final SeekPasswordActivity seek = openRecovery();
		type(seek, R.id.edit0, "13899999999");
		seek.findViewById(R.id.text1).performClick();
		Await.until("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	static String md5(String s) {
		return com.elt.framwork.util.MD5.md5(s);
	}
}
