/*
 * Drives the merchant's order screens and business-analysis screens under Robolectric against the
 * in-process Backend, which each test resets before logging the seeded merchant in. Helpers build
 * every activity from the Intent its caller would send, then block through Await until the
 * asynchronous replies land, so assertions read filled lists rather than empty adapters. Order
 * tests chain list, row click, detail and its submit button, and check both the screen and the
 * Backend's order rows. Analysis tests open a menu row of ManagementActivity and read the table
 * that AnalysisInfoActivity fills.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * J16 merchant orders (lists by state, detail, respond, grab, search) and J23 business analysis,
 * for the seeded merchant 13800000002, each screen started as its caller starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersAnalysisTest {

	/**
	 * Sent as the "url" extra by orders(sort, settlement); the overload that takes an Intent uses
	 * whatever url that Intent already holds.
	 */
	static final String LIST_URL = "https://www.shopapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist";

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void setUp() {
		// The reset comes before the login, so each test starts from the seeded order statuses
		// even after an earlier test responded to or grabbed an order.
		Backend.state().reset();
		LogIn.as("13800000002", "", "");
	}

	/**
	 * OrdersActivity as the home's buttons start it (the grab button also sets UserHomeActivity.grabOrder), once both its loads
	 * (init and onResume ask for the list, each under its own progress dialog) are in: a later one would undo a tab picked.
	 */
	static OrdersActivity orders(String sort, String settlement) {
		// grabOrder is static, so it outlives a test; assigning it on every call, true only with a
		// settlement, stops an earlier grab test from turning a plain list into a grab list.
		UserHomeActivity.grabOrder = settlement != null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("url", LIST_URL)
				.putExtra("sort", sort).putExtra("title", "订单管理");
		// The key is added only when a settlement is given: orders("1", "1") sends sort 1 and
		// settlement 1, while orders("1", null) sends no settlement key at all.
		if (settlement != null) intent.putExtra("settlement", settlement);
		return orders(intent);
	}

	static OrdersActivity orders(Intent intent) {
		OrdersActivity a = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
		// Waiting for no showing dialog covers both progress dialogs; waiting on the adapter alone
		// could return after the first load while the second was still due to reset the tab.
		Await.until("both loads of the list", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
			return true;
		});
		return a;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static String sn(ListView lv, int row) {
		// The "" + concatenation turns a missing content_sn into the text "null" instead of
		// throwing, so a wrong row fails as a plain assertion.
		return "" + ((Map<?, ?>) lv.getAdapter().getItem(row)).get("content_sn");
	}

	/** Clicks a list row and opens the detail with the Intent the row started. */
	static OrderDetailActivity openRow(OrdersActivity a, int row) {
		ListView lv = list(a, R.id.order_list);
		// getView builds a fresh row and clicks it through the row's own listener; Robolectric
		// records the Intent the row starts instead of launching anything.
		lv.getAdapter().getView(row, null, lv).performClick();
		// getNextStartedActivity consumes the recorded Intent, so each openRow needs its own
		// click.
		return detail(shadowOf(a).getNextStartedActivity());
	}

	static OrderDetailActivity detail(Intent intent) {
		// Keeping the toast that was current before the build lets the wait tell a new toast
		// raised by the detail apart from the one left by the login.
		final Toast before = ShadowToast.getLatestToast(); // the login's
		final OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// Loading counts as done in any of three cases: the detail finishing (for example, sent
		// back to login), the detail list becoming visible, or the submit line hidden together
		// with a new toast (for example, an order not found).
		Await.until("order detail", () -> d.isFinishing() || list(d, R.id.detail_order).getVisibility() == View.VISIBLE
				|| d.findViewById(R.id.submit_line).getVisibility() == View.GONE && ShadowToast.getLatestToast() != before);
		return d;
	}

	static View detailRow(OrderDetailActivity d, int i) {
		// The detail adapter's items are Views themselves, not data maps; the tests read item 0 as
		// the state row and item 1 as the goods lines.
		return (View) list(d, R.id.detail_order).getAdapter().getItem(i);
	}

	/** SearchOrderActivity as the list's query button starts it (no extras). */
	static OrderDetailActivity search(String orderNumber) {
		SearchOrderActivity s = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
		((TextView) s.findViewById(R.id.searchEdit)).setText(orderNumber);
		s.findViewById(R.id.searchBtn).performClick();
		return detail(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void j16_waitConfirmOrderOpensAndIsRespondedTo() {
		OrdersActivity a = orders("1", null);
		final ListView lv = list(a, R.id.order_list);
		// The wait only needs one row; the exact count of one is asserted next, so a second seeded
		// wait-confirm order would fail here rather than go unnoticed.
		Await.until("wait-confirm orders", () -> lv.getAdapter().getCount() > 0);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("订单号：202460100001", text(row, R.id.commercial_tenant_name));
		assertEquals("待确认", text(row, R.id.order_state));
		assertEquals("￥3198.00", text(row, R.id.order_item_bottom));

		final OrderDetailActivity d = openRow(a, 0);
		assertEquals(3, list(d, R.id.detail_order).getAdapter().getCount());
		View lines = detailRow(d, 1);
		// The name is inside the first child of the row's content group; 2 bottles with a 3198.00
		// subtotal equal to the 3198.00 total means the order holds this one line.
		assertEquals("飞天茅台 53度 500ml", text(((ViewGroup) lines.findViewById(R.id.content)).getChildAt(0), R.id.commercial_tenant_name));
		assertEquals("数量：2瓶", text(lines, R.id.num));
		assertEquals("小计：￥3198.00", text(lines, R.id.little_sum));
		assertEquals("总金额：￥3198.00", text(d, R.id.price_sum));
		assertEquals("响应", text(d, R.id.submit_but));

		d.findViewById(R.id.submit_but).performClick();
		// A status of "8" proves the request reached the backend, and the INVISIBLE button proves
		// the reply was handled on screen; the toast is read only after both.
		Await.until("the order responded", () -> "8".equals(Backend.state().order("601").get("_content_status"))
				&& d.findViewById(R.id.submit_but).getVisibility() == View.INVISIBLE);
		assertEquals("响应成功，请尽快发货", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j16AfterTheGrabListAllOrdersRespondToAWaitingOrder() {
		MainActivity main = MerchantHomeTest.home();
		// The grab tile is clicked first so that UserHomeActivity.grabOrder is left set; the m1
		// tile's Intent must still reach a wait-confirm order that can be responded to.
		MerchantHomeTest.tile(main, R.id.grabOrder, OrdersActivity.class);
		OrdersActivity a = orders(MerchantHomeTest.tile(main, R.id.m1, OrdersActivity.class));
		final ListView lv = list(a, R.id.order_list);
		Await.until("wait-confirm orders", () -> lv.getAdapter().getCount() == 1);
		openRow(a, 0).findViewById(R.id.submit_but).performClick();
		Await.until("the order responded", () -> "8".equals(Backend.state().order("601").get("_content_status")));
	}

	@Test
	public void tabsListTheOrdersOfEachState() {
		OrdersActivity a = orders("8", null);
		final ListView lv = list(a, R.id.order_list);
		// The first order number is checked along with the count, since a count of one alone could
		// match a list of another state.
		Await.until("wait-deliver orders", () -> lv.getAdapter().getCount() == 1 && sn(lv, 0).equals("202460200002"));
		a.findViewById(R.id.ll_tab_line_finished).performClick();
		// Each tab click reloads the same ListView, so every step waits on the new contents: four
		// finished orders, running from 202460400004 to 202460900009.
		Await.until("finished orders", () -> lv.getAdapter().getCount() == 4);
		assertEquals("202460400004", sn(lv, 0));
		assertEquals("202460900009", sn(lv, 3));
		a.findViewById(R.id.ll_tab_line_canceled).performClick();
		Await.until("cancelled orders", () -> lv.getAdapter().getCount() == 2 && sn(lv, 0).equals("202460700007"));
	}

	@Test
	public void aGrabPoolOrderGoesToTheFirstMerchantOnly() {
		OrdersActivity a = orders("1", "1");
		final ListView lv = list(a, R.id.order_list);
		Await.until("grab pool", () -> lv.getAdapter().getCount() == 1 && sn(lv, 0).equals("202461000000"));
		// In grab mode the state tabs are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.orderTabLine).getVisibility());
		OrderDetailActivity d = openRow(a, 0);
		d.findViewById(R.id.submit_but).performClick();
		Await.until("grabbed", () -> "8".equals(Backend.state().order("610").get("_content_status")));
		// corp_id becoming 102 is what removes the order from the pool, as the second merchant's
		// search then shows.
		assertEquals("102", Backend.state().order("610").get("corp_id"));

		Await.quiet(); // the grab reply and its reload are in: sent during the next login, the reload had its name and the old token
		LogIn.as("13800000004", "", "");
		// The second merchant searches the same number and gets the not-found toast with no submit
		// line, so the grabbed order is closed to it.
		OrderDetailActivity other = search("202461000000");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, other.findViewById(R.id.submit_line).getVisibility());
	}

	@Test
	public void theDetailWritesNoLoginTokenToTheLog() {
		search("202460200002");
		// Every log message is checked, including the ones the login wrote.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("token_verify"));
	}

	@Test
	public void searchOpensAnOrderByItsNumber() {
		OrderDetailActivity d = search("202460200002");
		assertEquals("待发货", text(detailRow(d, 0), R.id.order_state));
		// An empty submit text means a wait-deliver order offers the merchant no action.
		assertEquals("", text(d, R.id.submit_but));
	}

	@Test
	public void theResponseTimeRunsOut() {
		// A deadline long past makes the countdown expire on its first tick.
		Backend.state().order("601").put("response_deadline", "2000-01-01 00:00:00");
		OrdersActivity a = orders("1", null);
		final ListView lv = list(a, R.id.order_list);
		Await.until("wait-confirm orders", () -> lv.getAdapter().getCount() == 1);
		OrderDetailActivity d = openRow(a, 0);
		// Advancing the main looper by one second runs the countdown's first tick.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("此订单已超时！", text(d, R.id.time));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.submit_but).getVisibility());
	}

	@Test
	public void theCountdownStopsWhenTheDetailCloses() {
		OrdersActivity a = orders("1", null);
		final ListView lv = list(a, R.id.order_list);
		Await.until("wait-confirm orders", () -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).performClick();
		// The controller is kept, unlike in detail(), so the lifecycle can later be driven through
		// destroy.
		final ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		Await.until("the detail", () -> list(c.get(), R.id.detail_order).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(text(c.get(), R.id.time).startsWith("此订单还有"));
		// The text is captured after destroy, and three more seconds of looper time must leave it
		// unchanged; a timer still posted would keep rewriting it.
		c.pause().stop().destroy();
		String left = text(c.get(), R.id.time);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(left, text(c.get(), R.id.time));
	}

	@Test
	public void aLoginElsewhereSendsTheDetailBackToLogin() {
		// Replacing the stored token makes the detail's request carry a token the backend no
		// longer accepts.
		Backend.state().account("13800000002").put("token", "a-newer-login");
		OrderDetailActivity d = search("202460100001");
		assertTrue(d.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Logging out clears the stored token, so the read falls back to the empty default.
		assertEquals("", LoadingActivity.preferences.getString("token", ""));
	}

	// ---- J23 ----

	/** ManagementActivity as the menu starts it (no extras); a row opens its table. */
	static AnalysisInfoActivity analysis(int menuRow) {
		ManagementActivity m = Robolectric.buildActivity(ManagementActivity.class).setup().get();
		((ViewGroup) m.findViewById(R.id.management_main_fl)).getChildAt(menuRow).performClick();
		return Robolectric.buildActivity(AnalysisInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	static View cells(AnalysisInfoActivity a, int row) {
		ListView lv = list(a, R.id.datainfo_lv);
		// Builds a fresh row view on each call, so callers that read several cells may call it
		// repeatedly.
		return lv.getAdapter().getView(row, null, lv);
	}

	@Test
	public void j23_productAnalysisSumsTheStoredOrders() {
		AnalysisInfoActivity a = analysis(0);
		final ListView lv = list(a, R.id.datainfo_lv);
		Await.until("product analysis", () -> lv.getAdapter().getCount() > 0);
		// The default range yields four products; row 2 sums 3 units to 504.00.
		assertEquals(4, lv.getAdapter().getCount());
		View row = cells(a, 2);
		assertEquals("YH-42-480", text(row, R.id.datainfo_item_tv1));
		assertEquals("洋河海之蓝 42度 480ml", text(row, R.id.datainfo_item_tv2));
		assertEquals("3", text(row, R.id.datainfo_item_tv3));
		assertEquals("504.00", text(row, R.id.datainfo_item_tv4));
	}

	@Test
	public void theRangePickerReloadsForTheYear() {
		AnalysisInfoActivity a = analysis(0);
		final ListView lv = list(a, R.id.datainfo_lv);
		Await.until("seven days", () -> lv.getAdapter().getCount() == 4);
		a.findViewById(R.id.analysisinfo_search).performClick();
		// Item 3 of the range list is the one labelled as the last year; that range adds a fifth
		// product.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		Await.until("a year", () -> lv.getAdapter().getCount() == 5);
		assertEquals("最近一年", text(a, R.id.analysisinfo_search_tv));
		assertEquals("古越龙山五年花雕 500ml", text(cells(a, 4), R.id.datainfo_item_tv2));
	}

	@Test
	public void aRangePickedWhileTheLastLoadRunsLeavesNoSpinner() {
		AnalysisInfoActivity a = analysis(0);
		// The second range is picked while the first load may still run; once all replies are in,
		// no dialog may still show, so every load's spinner must close even when a later load
		// superseded it.
		a.findViewById(R.id.analysisinfo_search).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		a.findViewById(R.id.analysisinfo_search).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		Await.quiet();
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
	}

	@Test
	public void regionCellsFollowTheirHeaders() {
		AnalysisInfoActivity a = analysis(3);
		final ListView lv = list(a, R.id.datainfo_lv);
		Await.until("region analysis", () -> lv.getAdapter().getCount() == 2);
		// The header cells share the row cells' ids and sit on the activity itself; for regions,
		// columns 3 and 4 are the product count and the amount.
		assertEquals("商品数", text(a, R.id.datainfo_item_tv3));
		assertEquals("交易金额", text(a, R.id.datainfo_item_tv4));
		View row = cells(a, 0);
		assertEquals("海淀区中关村", text(row, R.id.datainfo_item_tv1));
		assertEquals("3", text(row, R.id.datainfo_item_tv2));
		assertEquals("8", text(row, R.id.datainfo_item_tv3));
		assertEquals("4026.00", text(row, R.id.datainfo_item_tv4));
	}

	static void pickDate(AnalysisInfoActivity a, int field, Calendar c) {
		a.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// MONTH is zero-based in both Calendar and DatePickerDialog, so it passes unchanged;
		// clicking the positive button runs the picker's listener as a user's confirm would.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	static View dayRow(AnalysisInfoActivity a, String day) {
		ListView lv = list(a, R.id.datainfo_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The first column is matched exactly against the day text, and a freshly built row or
			// null is returned, so callers can poll until it appears.
			if (text(cells(a, i), R.id.datainfo_item_tv1).equals(day)) return cells(a, i);
		}
		return null;
	}

	@Test
	public void timeAnalysisOverAPickedPeriod() {
		final AnalysisInfoActivity a = analysis(4);
		Calendar today = Calendar.getInstance(), monthAgo = Calendar.getInstance(), yesterday = Calendar.getInstance();
		monthAgo.add(Calendar.DATE, -30);
		yesterday.add(Calendar.DATE, -1);
		// With only the end date set, to yesterday, the search is refused with the
		// end-before-start toast, and no load has to be waited for.
		pickDate(a, R.id.analysisinfo_search_time2, yesterday);
		a.findViewById(R.id.analysisinfo_search_btn).performClick();
		assertEquals("结束时间必须大于起始时间！", ShadowToast.getTextOfLatestToast());

		pickDate(a, R.id.analysisinfo_search_time1, monthAgo);
		pickDate(a, R.id.analysisinfo_search_time2, today);
		a.findViewById(R.id.analysisinfo_search_btn).performClick();
		// The first ten characters of create_time form the day key that the time rows show in
		// their first column.
		final String cancelledDay = ("" + Backend.state().order("607").get("create_time")).substring(0, 10);
		Await.until("the cancelled order's day", () -> dayRow(a, cancelledDay) != null);
		View row = dayRow(a, cancelledDay);
		// The cancelled order counts once on its day, with 0.00 in the fourth column and 108.00 in
		// the fifth.
		assertEquals("1", text(row, R.id.datainfo_item_tv2));
		assertEquals("0.00", text(row, R.id.datainfo_item_tv4));
		assertEquals("108.00", text(row, R.id.datainfo_item_tv5));
	}
}
