/*
 * Checks the settlement screens for the seeded merchant. These are the hub's unsettled count, the
 * statement list filtered by month, a statement's orders and the bank account. They also cover the
 * unsettled orders and their detail, and the refusal of a statement to another merchant. Each test
 * resets the backend and logs in. pickMonth drives the list's date dialog and checks the header it
 * writes. The main walk ends by requiring no log entry to hold the bank account number and
 * Backend.state().clear to be empty.
 */
package com.dalsanex.vc.settle;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.rows;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.framework.bean.Settle;
import com.dalsanex.vc.Await;
import com.dalsanex.vc.LogIn;
import com.dalsanex.vc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J19: settlement, from the hub the merchant menu opens (ShopSettle, no extras). Seeded merchant 13800000002. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void reset() {
		Backend.state().reset();
		LogIn.as("13800000002", "", "");
	}

	/** Picks in the date dialog the month of {@code daysAgo} days ago; returns it as yyyy-MM. */
	static String pickMonth(ShopSettledList settled, int daysAgo) {
		// Counting back from today means that early in a month, 10 days back falls in the previous
		// month. That month is the one picked, and it is the statement's own month either way.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.DATE, -daysAgo);
		settled.findViewById(R.id.date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog expects. The day is set to 1 because
		// only year and month reach the header.
		picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted date callback so that the header text and the reload start before the
		// check.
		ShadowLooper.idleMainLooper();
		// The same calendar formatted as yyyy-MM, so zero-based month 1 becomes 02 and matches the
		// picker's choice.
		String ym = new SimpleDateFormat("yyyy-MM").format(month.getTime());
		assertEquals("结算日期：" + ym, text(settled, R.id.date));
		return ym;
	}

	@Test
	public void statementsOfAMonthTheirOrdersTheBankAccountAndTheUnsettledOrders() {
		ShopSettle hub = Robolectric.buildActivity(ShopSettle.class).setup().get();
		// The hub shows 1 for the one finished order that is in no statement, the same order the
		// unsettled list shows later.
		Await.until("unsettled count", () -> text(hub, R.id.num).equals("1"));

		hub.findViewById(R.id.settled).performClick();
		ShopSettledList settled = next(hub, ShopSettledList.class);
		ListView list = (ListView) settled.findViewById(R.id.list);
		// With no month chosen, both seeded statements are listed.
		Await.until("statements", () -> rows(list) == 2);

		// the month of the newest statement (seeded 10 days ago) keeps only that one
		String ym = pickMonth(settled, 10);
		Await.until("one statement", () -> rows(list) == 1);
		int first = list.getHeaderViewsCount();
		// Header rows come before the data, so the first statement is read at the header count.
		Settle s = (Settle) list.getAdapter().getItem(first);
		assertEquals("701", s.getAuto_id());
		assertTrue(s.getCreate_time().startsWith(ym));

		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Settledetails details = next(settled, Settledetails.class);
		ListView orders = (ListView) details.findViewById(R.id.list);
		Await.until("statement orders", () -> orders.getAdapter().getCount() == 2);
		// The statement's total and order count come from its two orders, the first of which is
		// the one checked next.
		assertEquals("￥4213.00", text(details, R.id.money));
		assertEquals("2", text(details, R.id.num));
		assertEquals("订单号：202460500005", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.sn)).getText().toString());

		settled.findViewById(R.id.header_right_but).performClick();
		BankInfo bank = next(settled, BankInfo.class);
		Await.until("bank account", () -> text(bank, R.id.card).equals("6222020200112233445"));
		assertEquals("中国工商银行", text(bank, R.id.bank));
		assertEquals("李明", text(bank, R.id.name));
		// Every log entry of the run is scanned, and none may contain the account number the bank
		// screen shows.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse("bank reply logged", l.msg.contains("6222020200112233445"));

		// the unsettled orders: the finished order not in a statement, opened
		hub.findViewById(R.id.wait).performClick();
		ShopNoSettle unsettled = next(hub, ShopNoSettle.class);
		assertEquals("未结算订单", text(unsettled, R.id.header_title));
		ListView orderList = (ListView) unsettled.findViewById(R.id.order_list);
		Await.until("unsettled orders", () -> orderList.getAdapter().getCount() == 1);
		View order = orderList.getAdapter().getView(0, null, orderList);
		assertEquals("订单号：202460400004", ((TextView) order.findViewById(R.id.commercial_tenant_name)).getText().toString());
		// Clicking the built row view opens the order's detail, reached the same way as from the
		// reviews list.
		order.performClick();
		ShopSettleDetails detail = next(unsettled, ShopSettleDetails.class);
		ListView detailList = (ListView) detail.findViewById(R.id.detail_order);
		Await.until("order detail", () -> detailList.getVisibility() == View.VISIBLE && detailList.getAdapter() != null);
		View top = (View) detailList.getAdapter().getItem(0);
		assertEquals("订单号：202460400004", ((TextView) top.findViewById(R.id.line0)).getText().toString());
		assertEquals("已完成", ((TextView) top.findViewById(R.id.order_state)).getText().toString());
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	@Test
	public void aMonthWithoutStatementsShowsTheEmptyPanelAndAnotherMonthItsStatements() {
		ShopSettledList settled = Robolectric.buildActivity(ShopSettledList.class).setup().get();
		ListView list = (ListView) settled.findViewById(R.id.list);
		Await.until("statements", () -> rows(list) == 2);

		// Ninety days back is a month with neither seeded statement, which sit at about 10 and 180
		// days.
		pickMonth(settled, 90);
		Await.until("empty panel", () -> settled.findViewById(R.id.img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		pickMonth(settled, 180);
		Await.until("the older statement", () -> list.getVisibility() == View.VISIBLE && rows(list) == 1);
		// The statement at about 180 days back is 702, the older of the two seeded ones.
		assertEquals("702", ((Settle) list.getAdapter().getItem(list.getHeaderViewsCount())).getAuto_id());
		assertEquals(View.GONE, settled.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void aStatementOfAnotherMerchantIsNotShown() {
		LogIn.as("13800000004", "", "");
		// A different merchant asks for statement 701 of the seeded one. The refusal toast shows
		// and the money field stays empty.
		Settledetails details = Robolectric.buildActivity(Settledetails.class, new Intent().putExtra("auto_id", "701")).setup().get();
		Await.until("refusal", () -> "结算单加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(details, R.id.money));
	}
}
