/*
 * Drives the merchant sign-up screens under Robolectric against an in-process backend, then checks
 * what the backend stored. Each test starts from a reset backend state with a fixed last device
 * position, and the after-hook waits out pending replies so they cannot land in the next test.
 * Screens pass control through started Intents: Screens.next reads the Intent the current screen
 * started and builds the next screen from it, so each step depends on the previous click having
 * started exactly that screen. The tests assert both what the screens show and the account fields
 * the backend holds.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.text;
import static com.dalsanex.vc.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.service.Utils;
import com.baidu.mapapi.map.MapView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J14: a merchant registers (province, city, then the form; the position is the device's last fix), then sends the certification form. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		// Waits until every reply to this test's requests has been handled, so a late reply cannot
		// change the next test's backend state or toasts.
		Await.quiet();
	}

	/**
	 * The backend is started and reset before any screen is built, and the static address fields
	 * are emptied, so no area carries over from an earlier test into the form.
	 */
	@Before
	public void appStarted() {
		// The GPS point is set only after LoadingActivity has run, so its start cannot overwrite
		// the fix; 116.4610 and 39.9090 reach the backend as "116.461" and "39.909".
		Backend.start();
		Backend.state().reset();
		Utils.address = "";
		Utils.auto = "";
		// the app's start keeps its preferences; the last position fix of the device
		Robolectric.buildActivity(LoadingActivity.class).setup();
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade().setGPSPoint(116.4610, 39.9090);
	}

	/**
	 * Waits until the list has more than row entries, since rows load asynchronously; row 0 needs
	 * a count of at least 1. The clicked view comes from the adapter, and row is passed as both
	 * position and id.
	 */
	static void pick(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.list);
		Await.until("rows", () -> list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The form as the city picker opens it, filled in with valid values. */
	static RegisterActivity form(String id) {
		// Built directly rather than through the city picker, so edit4 (the area) is typed here
		// instead of being filled from the picked province and city.
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(form, R.id.edit0, id);
		type(form, R.id.edit1, "abc123");
		type(form, R.id.edit2, "abc123");
		type(form, R.id.edit3, "老酒坊（国贸店）");
		type(form, R.id.edit4, "北京市朝阳区");
		type(form, R.id.edit5, "建国路88号");
		type(form, R.id.edit6, "laojiu@example.com");
		type(form, R.id.edit7, "13900000009");
		type(form, R.id.edit8, "王五");
		return form;
	}

	/**
	 * Walks province, city, form, success screen and certification form in order, so every next
	 * call relies on the click before it having started that screen.
	 */
	@Test
	public void aNewMerchantIsCreatedWithItsAreaAndPositionAndSendsTheCertificationForm() {
		ShopProvince provinces = Robolectric.buildActivity(ShopProvince.class).setup().get();
		pick(provinces, 0); // 北京市
		ShopCity cities = next(provinces, ShopCity.class);
		pick(cities, 0); // 北京市
		RegisterActivity form = next(cities, RegisterActivity.class);
		// The area field holds the picked province name followed by the city name, with no
		// separator.
		assertEquals("北京市北京市", text(form, R.id.edit4));

		// edit4 is left as the picker filled it, so the stored area_show and content_area come
		// from the picked city.
		type(form, R.id.edit0, "laojiu");
		type(form, R.id.edit1, "abc123");
		type(form, R.id.edit2, "abc123");
		type(form, R.id.edit3, "老酒坊（国贸店）");
		type(form, R.id.edit5, "建国路88号");
		type(form, R.id.edit6, "laojiu@example.com");
		type(form, R.id.edit7, "13900000009");
		type(form, R.id.edit8, "王五");
		form.findViewById(R.id.submit).performClick();
		// The next started screen only appears once both the registration and the login that
		// follows it have answered.
		Await.until("registered and logged in", () -> shadowOf(form).peekNextStartedActivity() != null);
		Map<String, Object> corp = Backend.state().account("laojiu");
		assertEquals("corp", corp.get("role"));
		assertEquals("110100", corp.get("content_area"));
		assertEquals("北京市北京市", corp.get("area_show"));
		assertEquals("建国路88号", corp.get("content_addr"));
		// The coordinates come from the device fix set in appStarted, not from anything typed on
		// the form.
		assertEquals("116.461", corp.get("content_x"));
		assertEquals("39.909", corp.get("content_y"));
		assertEquals("老酒坊（国贸店）", corp.get("content_name"));
		assertEquals("王五", corp.get("content_linkman"));

		// the certification form, sent as the new merchant
		RegisterSuccessActivity success = next(form, RegisterSuccessActivity.class);
		// btn1 on the success screen leads to the certification form; btn2 leads to the shop's
		// home instead, as the next test shows.
		success.findViewById(R.id.btn1).performClick();
		AgreementSubmit cert = next(success, AgreementSubmit.class);
		type(cert, R.id.edit0, "王五");
		type(cert, R.id.edit1, "11010519800101123X");
		type(cert, R.id.edit2, "中国银行");
		type(cert, R.id.edit3, "北京");
		type(cert, R.id.edit4, "王五");
		// edit5 and edit6 must hold the same card number, or the form refuses it before sending,
		// as the last test shows.
		type(cert, R.id.edit5, "6216600100001234567");
		type(cert, R.id.edit6, "6216600100001234567");
		cert.findViewById(R.id.ok).performClick();
		// The alert appears only after the certification request is answered, so the fields can be
		// checked once it shows.
		Await.until("submitted", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The account map read before the certification request now holds the certification
		// fields.
		assertEquals("王五", corp.get("content_fname"));
		assertEquals("11010519800101123X", corp.get("content_fcard"));
		assertEquals("中国银行", corp.get("content_opbank"));
		assertEquals("6216600100001234567", corp.get("content_opnum"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's action is posted, so the looper must run before the started
		// MainActivity can be read.
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadowOf(cert).getNextStartedActivity().getComponent().getClassName());
		// The backend records any request that carried the login in clear; an empty list means
		// none did.
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	/**
	 * Reaches MainActivity through btn2, then waits for the shop name because it loads after the
	 * screen starts.
	 */
	@Test
	public void aNewMerchantEndsOnTheShopsHomeWhichOpensTheStoreInformation() {
		RegisterActivity form = form("laojiu");
		form.findViewById(R.id.submit).performClick();
		Await.until("registered and logged in", () -> shadowOf(form).peekNextStartedActivity() != null);
		RegisterSuccessActivity success = next(form, RegisterSuccessActivity.class);
		success.findViewById(R.id.btn2).performClick();
		final MainActivity main = next(success, MainActivity.class);
		Await.until("the shop", () -> text(main, R.id.shopname).equals("老酒坊（国贸店）"));
		// Once loaded, the home of a new merchant goes on to start the store information screen.
		assertEquals(StoreInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Sends a down and an up 50 ms apart at one point, which the map view takes as a single tap.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Under Robolectric the device has no geocoder: the picked point gets no address and the form keeps the city's area. */
	@Test
	public void aPointWithoutAnAddressLeavesTheAreaOfTheCityPicker() {
		// Stands for the area a city picker leaves behind, which the map must not replace when it
		// finds no address.
		Utils.address = "北京市北京市";
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		form.findViewById(R.id.edit4).performClick();
		Intent toMap = shadowOf(form).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.mv_register);
		// The tap's coordinates are derived from the view's size, so they are meaningful only once
		// the map has been laid out.
		Await.until("map laid out", () -> mapView.getWidth() > 0);
		tap(mapView, mapView.getWidth() * 3 / 4, mapView.getHeight() / 4);
		// the centre asked when the map opened, then the tapped point
		Await.until("no address", () -> ShadowToast.shownToastCount() == 2);
		// Both the opening lookup and the tapped point fail, and each shows the error toast.
		assertEquals("错误号：100", ShadowToast.getTextOfLatestToast());
		assertEquals("正在解析地址……", text(map, R.id.tv_map_pop));
		map.findViewById(R.id.tv_map_pop).performClick();
		// Tapping the popup while it still shows the resolving text does not close the map.
		assertFalse(map.isFinishing());
		map.findViewById(R.id.header_left_but).performClick();
		// The map's result is delivered to the form by hand, as Robolectric does not return it on
		// its own.
		shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("北京市北京市", text(form, R.id.edit4));
	}

	@Test
	public void aTakenIdIsRefusedWithTheServersMessage() {
		// This id already belongs to a seeded account, so the server refuses it.
		RegisterActivity form = form("13800000002");
		form.findViewById(R.id.submit).performClick();
		Await.until("refused", () -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
		// The refused registration leaves the existing account's name unchanged.
		assertEquals("名酒坊（中关村店）", Backend.state().account("13800000002").get("content_name"));
	}

	@Test
	public void mismatchedPasswordsOrABadMailAreRefusedBeforeSending() {
		RegisterActivity form = form("laojiu");
		// Passwords are compared before the mail address is checked, so each refusal shows its own
		// toast.
		type(form, R.id.edit2, "abc124");
		form.findViewById(R.id.submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit2, "abc123");
		type(form, R.id.edit6, "laojiu@example");
		form.findViewById(R.id.submit).performClick();
		assertEquals("邮箱输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// Neither refusal sent a request, so no account exists under the id.
		assertNull(Backend.state().account("laojiu"));
	}

	@Test
	public void theCertificationFormRefusesABadIdCardAndDifferingCardNumbers() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getUser_2().setName("13800000004");
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getUser_2().setPwd("123456");
		// Setting the user's name and password beforehand lets the certification form send as that
		// existing merchant without logging in.
		AgreementSubmit cert = Robolectric.buildActivity(AgreementSubmit.class).setup().get();
		type(cert, R.id.edit0, "赵强");
		// A 17-character id number is refused before the card numbers are compared.
		type(cert, R.id.edit1, "11010819850202123");
		type(cert, R.id.edit2, "中国银行");
		type(cert, R.id.edit3, "北京");
		type(cert, R.id.edit4, "赵强");
		type(cert, R.id.edit5, "6216600100001234567");
		type(cert, R.id.edit6, "6216600100001234568");
		cert.findViewById(R.id.ok).performClick();
		assertEquals("身份证输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// With an 18-character id the form gets past the id check and stops at the differing card
		// numbers.
		type(cert, R.id.edit1, "110108198502021234");
		cert.findViewById(R.id.ok).performClick();
		assertEquals("两次输入银行卡号不一致", ShadowToast.getTextOfLatestToast());
		// The looper runs so that any dialog a sent request might show would appear; none does and
		// the account keeps its bank.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("中国建设银行", Backend.state().account("13800000004").get("content_opbank"));
	}
}
