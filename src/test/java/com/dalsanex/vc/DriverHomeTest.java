/*
 * Robolectric tests of the driver's home screen, run against a backend whose state the tests read
 * and edit directly. Each test reaches the home through home(), which logs the seeded driver in on
 * the real login screen, then builds the home from the Intent that screen started and waits until
 * both replies with the driver's info have arrived. Tests then change backend rows or drive the
 * screen (pull-down, status menu, call button, simulated GPS fixes). They wait with Await.until
 * for the server state, toast or screen text that proves the round trip.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.DriverLoginTest.DRIVER;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsanex.vc.service.PostPosition;
import com.dalsanex.vc.sj.Dalsanex_Main;
import com.dalsanex.vc.sj.Ilp_More;
import com.dalsanex.vc.sj.OrderActivity;

import backend.Backend;

/** Issue 6: J4 driver home, J5 busy/idle and log out, J6 position report, J13 customer service call. */
@RunWith(RobolectricTestRunner.class)
public class DriverHomeTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void seed() {
		// Starts from the seeded backend and clears the static log-out flag; the flag is static,
		// so the value set by j5LogOut would otherwise carry into the next test.
		Backend.state().reset();
		LoginActivity.isLoginOut = false;
	}

	/** Logs the seeded driver in and opens the home with the Intent the login screen starts. */
	static Dalsanex_Main home(boolean remember) {
		final LoginActivity login = DriverLoginTest.openLogin();
		DriverLoginTest.logIn(login, DRIVER, "123456", "A12345", remember);
		// The login screen finishes only once its reply has started the home, so the Intent read
		// next is the one for the home.
		Await.until("the login", () -> login.isFinishing());
		// Building from the started Intent gives the home the extras the login passed; resume is
		// held back so the first info request can be awaited on its own.
		ActivityController<Dalsanex_Main> c = Robolectric.buildActivity(Dalsanex_Main.class, shadowOf(login).getNextStartedActivity())
				.create().start().postCreate(null);
		final Dalsanex_Main home = c.get();
		// The plate text is filled in only by the info reply, so a non-empty value shows that the
		// first reply has landed.
		Await.until("the driver's info", () -> text(home, R.id.pai).length() > 0);
		// onResume asks for the info again: its reply (the state before a later change) must not land after that change
		c.resume().visible();
		// The loading dialog closes when the second reply is in, so no stale reply remains to
		// overwrite a change a test makes next.
		Await.until("the info asked again", () -> !home.getLoadingDialog().isShowing());
		return home;
	}

	static Map<String, Object> car() {
		// The car is looked up by the full plate that home() logs in with, the typed A12345 behind
		// the 京 prefix.
		return Backend.state().car("京A12345");
	}

	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// A down at y 50, then twelve moves in steps of 50 up to 650 and an up there: 600 px of
		// travel, which the pull-to-refresh layout halves to a 300 px margin change, enough to
		// release a header up to 300 px tall.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int y = 100; y <= 650; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 650, 0));
	}

	/** Taps a line of the header's status menu (0 idle, 1 busy, 2 log out). */
	static void status(Dalsanex_Main home, int line) {
		home.findViewById(R.id.header_right_but).performClick();
		// The popup is read from the application shadow, which records the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		// The row is built fresh and never attached to the list, so performClick reaches only a
		// listener the adapter set on the row itself.
		list.getAdapter().getView(line, null, list).performClick();
	}

	@Test
	public void j4TheHomeShowsTheServersCompanyCarDriverAndPendingOrdersAndPullDownReloads() {
		final Dalsanex_Main home = home(true);
		assertEquals("北京顺安道路救援有限公司", text(home, R.id.com));
		assertEquals("京A12345", text(home, R.id.pai));
		assertEquals("张建国", text(home, R.id.name));
		assertEquals(DRIVER, text(home, R.id.tel));
		assertEquals("4008001234", text(home, R.id.com_tel));
		assertEquals("1", text(home, R.id.is_order));
		assertEquals(View.VISIBLE, home.findViewById(R.id.is_order).getVisibility());
		assertEquals("空闲", text(home, R.id.header_right_but));
		Dialog news = null; // shown by the first info reply, under the loading dialog of the second
		// The dialog kept is the last shown one that has a tv_text view.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_text) != null) news = d;
		assertEquals("您有新的订单!", ((TextView) news.findViewById(R.id.tv_text)).getText().toString());
		news.findViewById(R.id.ok).performClick();
		// Confirming the new-order dialog opens the order list.
		assertEquals(OrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Marking a second rescue as new raises the pending count shown after the reload to 2.
		Backend.state().rescue("1302").put("state", "new");
		car().put("corp_name", "北京顺安救援二公司");
		pullDown(home.findViewById(R.id.sview));
		// The changed company name arrives only through a reloaded info reply, so seeing it proves
		// the pull-down sent a request.
		Await.until("the reload", () -> text(home, R.id.com).equals("北京顺安救援二公司"));
		assertEquals("2", text(home, R.id.is_order));
	}

	@Test
	public void j4AHomeAfterALoginWithoutRememberMeStillShowsTheDriver() {
		Dalsanex_Main home = home(false);
		assertEquals("张建国", text(home, R.id.name));
		// Even without remember me, the application's user object keeps the driver, with the phone
		// number as its name.
		assertEquals(DRIVER, ((com.alberio.framework.app.ApplicationInfor) home.getApplication()).getUser_2().getName());
	}

	@Test
	public void j4NoPendingOrdersHideTheBadge() {
		// Finishing rescue 1301 before login leaves the home with no pending order, so the badge
		// must be gone.
		Backend.state().rescue("1301").put("state", "finished");
		Dalsanex_Main home = home(true);
		assertEquals(View.GONE, home.findViewById(R.id.is_order).getVisibility());
		home.findViewById(R.id.more).performClick();
		assertEquals(Ilp_More.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j4ALoginOnAnotherDeviceSendsTheHomeBackToLogin() {
		final Dalsanex_Main home = home(true);
		// Replacing the server's token makes the one the app holds stale, so the next request from
		// the home is refused as a login elsewhere.
		Backend.state().account(DRIVER).put("token", "another-device");
		pullDown(home.findViewById(R.id.sview));
		Await.until("the kick", () -> home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The kick also clears the token the app stored, so a later start cannot reuse it.
		assertEquals("", LoadingActivity.preferences.getString("token", ""));
	}

	@Test
	public void j5BusyIsStoredAndShownThenIdleAgain() {
		final Dalsanex_Main home = home(true);
		status(home, 1);
		// The toast follows the server's reply, so both the stored flag and the toast are awaited
		// together.
		Await.until("busy", () -> "1".equals(car().get("is_busy")) && "已切换为忙碌".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("忙碌", text(home, R.id.header_right_but));
		status(home, 0);
		Await.until("idle", () -> "0".equals(car().get("is_busy")) && "已切换为空闲".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("空闲", text(home, R.id.header_right_but));
	}

	@Test
	public void j5LogOutClearsTheServersTokenAndReturnsToLogin() {
		final Dalsanex_Main home = home(true);
		status(home, 2);
		Await.until("the log out", () -> home.isFinishing());
		assertEquals("", Backend.state().account(DRIVER).get("token"));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LoginActivity.isLoginOut);
		// Logging out also stops the position reporting service.
		assertEquals(PostPosition.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
	}

	static Location fix(double lon, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		// Both the wall-clock and the elapsed-realtime timestamps are set, so the fix is complete
		// and current.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void j6AFixIsReportedToTheServerAndTheReplyShownThenTheServiceReportsEachNewFix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The last known fix is set before the home opens, so its first locate finds this
		// position.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.4012, 39.9151));
		final Dalsanex_Main home = home(true);
		// The server stores a fix as "longitude,latitude".
		Await.until("the report", () -> "116.4012,39.9151".equals(car().get("gps")));
		Await.until("its reply", () -> "位置上报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(services(home).contains(PostPosition.class.getName()));
		// Robolectric only records started services, so the service is built and created here to
		// run its own location updates.
		Robolectric.buildService(PostPosition.class).create();
		Await.quiet(); // its report of the known fix is in
		// simulateLocation delivers the fix to the registered listeners, including the service's,
		// which reports it.
		shadowOf(lm).simulateLocation(fix(116.3501, 39.8502));
		Await.until("the service's report of a new fix", () -> "116.3501,39.8502".equals(car().get("gps")));
	}

	@Test
	public void j6TheHomeLocatesWithOneClientAfterResuming() {
		home(true);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Exactly one GPS request after create and resume means the home does not register a
		// second location client when resuming.
		assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	static java.util.List<String> services(Dalsanex_Main home) {
		java.util.List<String> started = new java.util.ArrayList<String>();
		// Each getNextStartedService call removes the Intent it returns, so the loop drains the
		// queue and a second call returns an empty list.
		for (Intent i; (i = shadowOf(home).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		return started;
	}

	@Test
	public void j13TheCallButtonsConfirmDialsTheServiceNumber() {
		Dalsanex_Main home = home(true);
		home.findViewById(R.id.call).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要拨打电话吗", ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
		confirm.findViewById(R.id.ok).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming dials at once with ACTION_CALL, on the company number shown on the home.
		assertEquals("tel:4008001234", call.getDataString());
	}
}
