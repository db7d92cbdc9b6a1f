/*
 * Robolectric tests of logging in, password recovery and the More screen, driven through the real
 * screens against backend state that each test resets. openLogin reproduces a later app start: it
 * clears the return target, marks the guide as seen, runs the launcher and builds the login screen
 * from the Intent the launcher starts. The other helpers build each following screen the same way,
 * from the Intent the previous one started. Checks read both the screens (text, toasts, dialogs,
 * started Intents) and backend rows such as the token, the MD5 of the password and the stored
 * reset code. DriverHomeTest reuses DRIVER and these login helpers.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.text;
import static com.dalsanex.vc.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsanex.vc.sj.Base_Web;
import com.dalsanex.vc.sj.Dalsanex_Main;
import com.dalsanex.vc.sj.Ilp_More;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.IntentBundle;

import backend.Backend;

/** Issue 5: J2 driver log in, J3 password recovery, J11 More (seeded driver 13800000001 / 123456, car 京A12345). */
@RunWith(RobolectricTestRunner.class)
public class DriverLoginTest {
	/**
	 * The seeded driver's phone number, shared with DriverHomeTest through a static import.
	 */
	static final String DRIVER = "13800000001";

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void seed() {
		Backend.state().reset();
		LoginActivity.isLoginOut = false;
	}

	/** The login screen as a later start opens it: the launcher, then the Intent it starts. */
	static LoginActivity openLogin() {
		IntentBundle.add("target_clazz", null); // a new start: no screen to return to
		// The guide preference's first flag is set to false before the launcher runs, so the
		// launcher sees a later start.
		RuntimeEnvironment.getApplication().getSharedPreferences("guide", 0).edit().putBoolean("first", false).commit();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		// Advancing the main looper's clock by two seconds lets any delayed start the launcher
		// posts run before its started Intent is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/**
	 * Fills the phone, password and plate fields and sets the remember box, then taps log in
	 * without waiting; callers wait for the result themselves.
	 */
	static void logIn(LoginActivity login, String phone, String pwd, String plate, boolean remember) {
		type(login, R.id.edit0, phone);
		type(login, R.id.edit1, pwd);
		type(login, R.id.pai, plate);
		((CheckBox) login.findViewById(R.id.saveuserinfo)).setChecked(remember);
		login.findViewById(R.id.login_but).performClick();
	}

	/** Waits for the reply of a login: the home opened or a refusal toasted. */
	static Intent awaitHomeOrToast(final LoginActivity login) {
		// A one-element array lets the lambda hand the started Intent out; a null result means a
		// toast came instead, and the caller checks its text.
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
		// The screen shows the 京 prefix in front of the plate field, so typing A12345 yields the
		// car id 京A12345 checked below.
		assertEquals("京", ((TextView) login.findViewById(R.id.textView2)).getText().toString());
		logIn(login, DRIVER, "123456", "A12345", true);
		Await.until("the driver home", () -> login.isFinishing());
		assertEquals(Dalsanex_Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String token = LoadingActivity.preferences.getString("token", "");
		assertEquals(driver().get("token"), token);
		assertEquals("京A12345", LoadingActivity.preferences.getString("car_id", ""));
		// The backend lists requests that carried the user's login unencrypted; an empty list
		// shows that the login sent none.
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	@Test
	public void j2WrongPasswordIsRefusedWithTheServersMessage() {
		LoginActivity login = openLogin();
		logIn(login, DRIVER, "654321", "A12345", true);
		assertNull(awaitHomeOrToast(login));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The seeded account's token is empty, and a refused login leaves it and the stored token
		// empty.
		assertEquals("", driver().get("token"));
		assertEquals("", LoadingActivity.preferences.getString("token", ""));
	}

	@Test
	public void j2ALoginWithNoNetworkClosesItsDialogAndSaysSo() {
		LoginActivity login = openLogin();
		// Screens.offline runs the block with no network, so the login request fails on the device
		// without reaching the backend.
		Screens.offline(() -> {
			logIn(login, DRIVER, "123456", "A12345", true);
			assertNull(awaitHomeOrToast(login));
		});
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// The loading dialog opened by the login must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j2AMalformedPlateOrPhoneIsRefusedBeforeAnyRequest() {
		LoginActivity login = openLogin();
		// A plate without its letter and a seven-digit phone are refused at once, so the toasts
		// are checked without any wait.
		logIn(login, DRIVER, "123456", "12345", false);
		assertEquals("请您输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		logIn(login, "1380000", "123456", "A12345", false);
		assertEquals("电话号码不正确，请输入正确号码", ShadowToast.getTextOfLatestToast());
		// Letting a second pass with no start and the token still empty shows that neither attempt
		// reached the backend.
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
		// The second start logs in by itself from the remembered phone and password, with no
		// typing.
		Await.until("the automatic login", () -> again.isFinishing());
		assertEquals(Dalsanex_Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DRIVER, ((EditText) again.findViewById(R.id.edit0)).getText().toString());
		// The automatic login is a real new login, because the server issued a new token.
		assertFalse(firstToken.equals(driver().get("token")));
	}

	@Test
	public void j2ANewerVersionAtStartIsOfferedAndHoldsBackTheRememberedLogin() {
		LoginActivity first = openLogin();
		logIn(first, DRIVER, "123456", "A12345", true);
		Await.until("the first login", () -> first.isFinishing());
		// A version row with a higher content version than the app's own makes the server offer an
		// update at the next start.
		Backend.state().insert("versions", new java.util.HashMap<String, Object>(java.util.Map.of("type", "2",
				"content_version", "2", "content_url", "http://www.shop.example/app/vc2.apk", "content_desc", "")));

		final LoginActivity again = openLogin();
		Await.until("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// While the offer is shown, the remembered login is not run: the screen stays open and the
		// phone field stays empty.
		assertFalse(again.isFinishing());
		assertEquals("", ((EditText) again.findViewById(R.id.edit0)).getText().toString());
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
		// text1 asks the server to send a reset code for the typed phone.
		seek.findViewById(R.id.text1).performClick();
		Await.until("the code", () -> Backend.state().resetCode(DRIVER) != null);
		// After sending, the send button is disabled.
		assertFalse(seek.findViewById(R.id.text1).isClickable());
		// The code is read from the backend, as the driver would read it from the message.
		type(seek, R.id.edit1, Backend.state().resetCode(DRIVER));
		type(seek, R.id.pwd, "888888");
		seek.findViewById(R.id.submit).performClick();
		Await.until("the reset", () -> seek.isFinishing());

		LoginActivity old = openLogin();
		logIn(old, DRIVER, "123456", "A12345", false);
		// The old password must now be refused.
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
		// Any six-digit value other than the real code produces the wrong-code path.
		type(seek, R.id.edit1, code.equals("000000") ? "111111" : "000000");
		type(seek, R.id.pwd, "888888");
		seek.findViewById(R.id.submit).performClick();
		Await.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(seek.isFinishing());
		// The server keeps the MD5 of the password, so an unchanged password still matches the MD5
		// of the seeded 123456.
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

	/** The More screen as the driver home's "more" tile opens it. */
	static Ilp_More openMore() {
		// The More screen is reached through a full remembered login and the home.
		Dalsanex_Main home = DriverHomeTest.home(true);
		home.findViewById(R.id.more).performClick();
		return Robolectric.buildActivity(Ilp_More.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static String page(Activity web) {
		// Article pages are loaded into the WebView as data with a base URL, so the last such load
		// holds the page shown.
		return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
	}

	static String article(String optionid) {
		// The content body of the articles row with the given optionid, the text the app is
		// expected to load for that page.
		return (String) Backend.state().row("articles", "optionid", optionid).get("content_body");
	}

	@Test
	public void j11MoreShowsTheVersionAndTheTwoPagesAndThePasswordChangeIsStored() {
		final Ilp_More more = openMore();
		assertEquals("V 1.0", text(more, R.id.version));
		// The version check compares with the server; with no newer row, its description says the
		// app is up to date.
		Await.until("the version check", () -> text(more, R.id.desc).equals("当前已是最新版本"));

		// Each entry gives the button, the expected title and the article optionid.
		for (String[] p : new String[][] { { "app", "应用介绍", "1030" }, { "about", "关于我们", "1017" } }) {
			more.findViewById(p[0].equals("app") ? R.id.app : R.id.about).performClick();
			final Base_Web web = Robolectric.buildActivity(Base_Web.class, shadowOf(more).getNextStartedActivity()).setup().get();
			assertEquals(p[1], text(web, R.id.header_title));
			Await.until("the page", () -> shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
			// The page shown must be exactly the stored article body.
			assertEquals(article(p[2]), page(web));
		}

		more.findViewById(R.id.edit).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		type(change, R.id.edit0, "123456");
		type(change, R.id.edit1, "654321");
		type(change, R.id.edit2, "654321");
		change.findViewById(R.id.submit).performClick();
		Await.until("the change", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(change.isFinishing());
		assertEquals(md5("654321"), driver().get("pwd"));
		// The remembered password is stored AES-encrypted under a key made from the first 16
		// characters of an MD5 hex digest; decrypting it shows that the stored copy followed the
		// change.
		String key = md5("alberio").substring(0, 16);
		assertEquals("654321", AESUtil.Decrypt(LoadingActivity.preferences.getString("password", ""), key));
	}

	@Test
	public void j11ANewerVersionOnTheServerOffersItsDownload() {
		// A newer version row with a description makes the More screen show that description and
		// offer the download.
		Backend.state().insert("versions", new java.util.HashMap<String, Object>(java.util.Map.of("type", "2",
				"content_version", "2", "content_url", "http://www.shop.example/app/vc2.apk", "content_desc", "修复定位问题")));
		final Ilp_More more = openMore();
		Await.until("the offer", () -> text(more, R.id.desc).equals("修复定位问题"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the button click run before the started Intent is read.
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download opens the row's URL with ACTION_VIEW.
		assertEquals("http://www.shop.example/app/vc2.apk", download.getDataString());
	}

	@Test
	public void j11AWrongOldPasswordOrAMismatchedConfirmationChangesNothing() {
		Ilp_More more = openMore();
		more.findViewById(R.id.edit).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		type(change, R.id.edit0, "123456");
		type(change, R.id.edit1, "654321");
		type(change, R.id.edit2, "654322");
		change.findViewById(R.id.submit).performClick();
		// The mismatch is refused on the device before any request, so the toast is checked
		// without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		type(change, R.id.edit0, "111111");
		// Only the old password is wrong now, so the refusal has to come from the server.
		type(change, R.id.edit2, "654321");
		change.findViewById(R.id.submit).performClick();
		Await.until("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(md5("123456"), driver().get("pwd"));
		assertFalse(change.isFinishing()); // the driver can correct the old password and send again
	}
}
