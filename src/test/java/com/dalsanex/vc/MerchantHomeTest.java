/*
 * Robolectric tests check the merchant side: the shop home and its counts, the slide-out menu and
 * where each line and tile leads, the message list and its read state, the hotline call, and the
 * info pages loaded into a WebView. Before each test Backend is reset and the merchant logged in;
 * after each one Await.quiet drains replies. Several tests change Backend rows such as orders,
 * messages or account fields, then drive the activity lifecycle or advance the main looper's clock
 * so the screens fetch again and show the new values. Helpers read list items as Maps, count rows
 * without footers, and read article bodies from Backend to compare with what the pages loaded.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.framework.app.ApplicationInfor;
import com.dalsanex.vc.review.ShopReviewList;
import com.dalsanex.vc.settle.ShopSettle;
import com.dalsanex.vc.shopgl.LackShopList;
import com.dalsanex.vc.shopgl.ShopList;
import com.dalsanex.vc.view.LeftView;

import java.util.LinkedHashMap;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * J15 merchant home and menu, J21 messages, J13 hotline, J32 info pages: the screens as the menu
 * starts them, for the seeded merchant 13800000002.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantHomeTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	/** The app started (its preferences) and the merchant logged in with "remember me". */
	@Before
	public void logIn() {
		Backend.state().reset();
		LogIn.as("13800000002", "", "");
	}

	static <T extends Activity> T start(Class<T> c) {
		// Runs create, start and resume with an empty Intent and returns the activity, for screens
		// that need no extras.
		return Robolectric.buildActivity(c, new Intent()).setup().get();
	}

	/** The menu line showing {@code label}. */
	static View line(MainActivity main, String label) {
		// Scans only the direct children of the menu; a child without the text view is skipped,
		// and if no child matches the label the test fails.
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.left_view);
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView t = (TextView) menu.getChildAt(i).findViewById(R.id.text);
			if (t != null && label.equals(t.getText().toString())) return menu.getChildAt(i);
		}
		throw new AssertionError("no menu line " + label);
	}

	static MainActivity home() {
		final MainActivity main = start(MainActivity.class);
		// The home has loaded once the shop name from the server is shown.
		Await.until("the shop", () -> text(main, R.id.shopname).equals("名酒坊（中关村店）"));
		return main;
	}

	static int rows(ListView list) {
		// The adapter also counts footer views, so they are subtracted; for example, 3 entries
		// with one footer give 2 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String title(ListView list, int row) {
		// Appending "" turns a missing title into the text "null" instead of throwing.
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get("msg_title") + "";
	}

	static String read(String id) {
		// msg_read is "0" for unread and "1" for read, as the tests set and check it.
		return (String) Backend.state().row("messages", "auto_id", id).get("msg_read");
	}

	static String page(Activity a) {
		String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The loaded data may be null, which is returned as "" so it can be compared with an
		// article body.
		return html == null ? "" : html;
	}

	static String article(String optionid) {
		return (String) Backend.state().row("articles", "optionid", optionid).get("content_body");
	}

	@Test
	public void j15TheHomeShowsTheShopAndItsCountsAndASwipeAnywhereOpensTheMenu() {
		MainActivity main = home();
		// Each count is 1 from the seeded orders, and two messages start unread.
		assertEquals("李明", text(main, R.id.name));
		assertEquals("1", text(main, R.id.waitok));
		assertEquals("1", text(main, R.id.qiang));
		assertEquals("1", text(main, R.id.fa));
		assertEquals("您有2条信息未读", text(main, R.id.msg));
		assertEquals("您好，13800000002！", text(main, R.id.person_name));

		assertFalse(main.findViewById(R.id.left_view).isShown());
		View screen = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The swipe runs right from x 20 to 220 within 100 ms, starting near the left edge.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 105, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 220, 110, 0));
		assertTrue("a swipe to the right opens the menu", main.findViewById(R.id.left_view).isShown());
		// Backend lists in `clear` any request that carried the user's login unprotected; none may
		// appear here.
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	@Test
	public void j15TheMenusLoginReturnsTheMerchantToTheShopsHome() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getUser_2().loginOut();
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade().setGPSPoint(116.3170, 39.9845);
		// With the user logged out and a GPS point set, the same activity opens as the buyer home,
		// which offers the login.
		MainActivity buyer = start(MainActivity.class);
		buyer.findViewById(R.id.login_in).performClick();
		final LoginActivity login = next(buyer, LoginActivity.class);
		// The merchant logs in through the login form with "remember me"; once the login finishes,
		// the next MainActivity must be the shop home.
		DriverLoginTest.logIn(login, "13800000002", "123456", "A12345", true);
		Await.until("the login", () -> login.isFinishing());
		final MainActivity main = next(login, MainActivity.class);
		Await.until("the shop", () -> text(main, R.id.shopname).equals("名酒坊（中关村店）"));
	}

	/** The driver home names the trade area after its fix's street, the buyer home after its position. */
	@Test
	public void j15ANamedTradeAreaLeavesTheShopsHome() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade().setTrade_name("长安街");
		// home() asserts the shop name, so setting a trade name must not turn this home into the
		// buyer's.
		home();
	}

	@Test
	public void j15EachMenuLineOpensItsScreen() {
		MainActivity main = home();
		// LinkedHashMap keeps insertion order, and each assertion message is the label, so a
		// failure names the menu line that opened the wrong screen.
		Map<String, Class<?>> lines = new LinkedHashMap<String, Class<?>>();
		lines.put("购物车", ShoppingCartHomeActivity.class);
		lines.put("订单管理", OrdersActivity.class);
		lines.put("收藏的商铺", CommercialCollectActivity.class);
		lines.put("结算管理", ShopSettle.class);
		lines.put("经营分析", ManagementActivity.class);
		lines.put("评价管理", ShopReviewList.class);
		lines.put("交易消息", MessageListActivity.class);
		lines.put("订购热线", OrderHotlineActivity.class);
		lines.put("关于应用", AboutAppActivity.class);
		lines.put("修改密码", ChangePasswordActivity.class);
		lines.put("退出登录", LoginActivity.class);
		for (Map.Entry<String, Class<?>> e : lines.entrySet()) {
			line(main, e.getKey()).performClick();
			// getNextStartedActivity removes the Intent it returns, so each loop pass checks only
			// its own click.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(e.getKey(), e.getValue().getName(), intent.getComponent().getClassName());
			if (e.getValue() == OrdersActivity.class) assertEquals("订单管理", intent.getStringExtra("title"));
			if (e.getValue() == ShopReviewList.class) assertEquals("5", intent.getStringExtra("sort"));
		}
	}

	/** Clicks a tile of the home and returns the Intent it sent to {@code target}. */
	static Intent tile(MainActivity main, int id, Class<?> target) {
		main.findViewById(id).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void j15EachTileOpensItsList() {
		MainActivity main = home();
		assertEquals("1", tile(main, R.id.waitConfirm, OrdersActivity.class).getStringExtra("sort"));
		// grabOrder is static and outlives activities; it must be false before the grab tile is
		// clicked and true after.
		assertEquals(false, UserHomeActivity.grabOrder);
		Intent grab = tile(main, R.id.grabOrder, OrdersActivity.class);
		assertEquals("1", grab.getStringExtra("settlement"));
		assertEquals(true, UserHomeActivity.grabOrder);
		assertEquals("8", tile(main, R.id.waitDeliver, OrdersActivity.class).getStringExtra("sort"));
		assertEquals("全部订单", tile(main, R.id.m1, OrdersActivity.class).getStringExtra("title"));
		assertEquals("1", tile(main, R.id.chu, ShopList.class).getStringExtra("type"));
		assertEquals("0", tile(main, R.id.xia, ShopList.class).getStringExtra("type"));
		// The shortage tile opens the shortage list with the code "lack"; the message count tile
		// opens the message list.
		assertEquals("lack", tile(main, R.id.que, LackShopList.class).getStringExtra("auto_code"));
		tile(main, R.id.msg, MessageListActivity.class);
	}

	@Test
	public void j15WithoutUnreadMessagesTheMessageLineOpensNothing() {
		// All of member 102's messages are marked read before the home loads.
		for (Map<String, Object> m : Backend.state().rows("messages", "member_id", "102")) m.put("msg_read", "1");
		MainActivity main = home();
		Await.until("no unread", () -> text(main, R.id.msg).equals("您有0条信息未读"));
		main.findViewById(R.id.msg).performClick();
		// A null Intent means the click started no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void j15TheCountsFollowTheServerWhenTheHomeComesBack() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		final MainActivity main = c.get();
		Await.until("the counts", () -> text(main, R.id.waitok).equals("1"));
		// Status 8 moves order 601 out of "waiting for confirmation", so that count goes from 1 to
		// 0 and the delivery count from 1 to 2.
		Backend.state().order("601").put("_content_status", "8");
		// Marking message 901 read brings the unread count from 2 to 1.
		Backend.state().row("messages", "auto_id", "901").put("msg_read", "1");

		// Pausing and resuming the home makes it fetch the counts again.
		c.pause().resume();
		Await.until("the new counts", () -> text(main, R.id.waitok).equals("0") && text(main, R.id.fa).equals("2"));
		assertEquals("您有1条信息未读", text(main, R.id.msg));
	}

	@Test
	public void j15TheMenuReloadsTheShopWithTheHomeEveryMinute() {
		home();
		final String photo = "http://www.shop.example/img/shop2.png";
		// LeftView.instance is a static field, and url is read by reflection because no getter is
		// shown; the seeded photo must be loaded first.
		Await.until("the shop photo", () -> "http://www.shop.example/img/shop1.png".equals(ReflectionHelpers.getField(LeftView.instance, "url")));
		Backend.state().account("13800000002").put("content_img", photo);
		// Advancing the main looper's clock by 60 seconds runs the periodic reload that picks up
		// the new photo.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Await.until("the new photo", () -> photo.equals(ReflectionHelpers.getField(LeftView.instance, "url")));
	}

	@Test
	public void j15TheMenuStopsListeningWhenTheHomeIsDestroyed() {
		// The full lifecycle is run through destroy; afterwards no registered receiver may still
		// listen for UserHomeActivity.action.
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(UserHomeActivity.action));
	}

	@Test
	public void j13TheCallButtonDialsTheServiceNumber() {
		OrderHotlineActivity hotline = start(OrderHotlineActivity.class);
		hotline.findViewById(R.id.hotlineCallBtn).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses ACTION_CALL with a tel: URI built from the hotline string resource.
		assertEquals("tel:" + hotline.getString(R.string.hotline_phone), call.getDataString());
	}

	@Test
	public void j32TheAboutPageShowsTheServersArticle() {
		final AboutAppActivity about = start(AboutAppActivity.class);
		Await.until("the article", () -> shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		// The about page must show exactly the body of article 1030 from Backend.
		assertEquals(article("1030"), page(about));
	}

	@Test
	public void j32TheUpdatePageShowsTheArticleAtItsUrl() {
		// The update page loads the article named by the optionid in its URL, 1030, and must show
		// its body.
		final UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, new Intent().putExtra("url",
				"http://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_article&task=view&optionid=1030")).setup().get();
		Await.until("the article", () -> shadowOf((WebView) update.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertEquals(article("1030"), page(update));
	}

	@Test
	public void j32AboutUsShowsItsOwnArticleNotTheAppOne() {
		final AboutUsActivity about = start(AboutUsActivity.class);
		Await.until("the article", () -> shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		// About Us shows article 1017 rather than 1030.
		assertEquals(article("1017"), page(about));
	}

	@Test
	public void j21UnreadMessagesListedAndOpeningOneMarksItRead() {
		final MessageListActivity messages = start(MessageListActivity.class);
		final ListView list = (ListView) messages.findViewById(R.id.msg_list);
		Await.until("the unread messages", () -> rows(list) == 2);
		Await.until("the unread count", () -> text(messages, R.id.tv_msg_unread).equals("未读消息(2)"));
		assertEquals("新订单提醒", title(list, 0));

		// performItemClick is given position 0 and id 0, as a tap on the first row would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		// The message's auto_id is passed as the "msg" extra.
		assertEquals("901", open.getStringExtra("msg"));
		MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
		assertEquals("新订单提醒", text(info, R.id.header_title));
		// Opening the message marks 901 read on the server, while 902 stays unread.
		Await.until("marked read on the server", () -> "1".equals(read("901")));
		assertEquals("0", read("902"));
	}

	@Test
	public void j21TheTabsFollowTheReadState() {
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, new Intent()).setup();
		final MessageListActivity messages = c.get();
		final ListView list = (ListView) messages.findViewById(R.id.msg_list);
		Await.until("the unread messages", () -> rows(list) == 2);
		// Message 902 is read on the server while the list is open; the list shows it only after
		// the pause and resume.
		Backend.state().row("messages", "auto_id", "902").put("msg_read", "1");

		c.pause().resume();
		Await.until("one unread left", () -> rows(list) == 1 && text(messages, R.id.tv_msg_unread).equals("未读消息(1)"));
		messages.findViewById(R.id.ll_tab_line_readedmsg).performClick();
		// The read tab then holds two messages, the seeded read one and 902, with 结算通知 first.
		Await.until("the read ones", () -> rows(list) == 2 && title(list, 0).equals("结算通知"));
		messages.findViewById(R.id.ll_tab_line_allmsg).performClick();
		// The all tab shows all three messages.
		Await.until("all of them", () -> rows(list) == 3);
	}

	@Test
	public void j21NoMessagesShowsTheEmptyPanel() {
		// With every message read, the unread list is empty and the empty panel must show with
		// zero rows.
		for (Map<String, Object> m : Backend.state().rows("messages", "member_id", "102")) m.put("msg_read", "1");
		final MessageListActivity messages = start(MessageListActivity.class);
		Await.until("the empty panel", () -> messages.findViewById(R.id.ll_msg_list_nomsg).getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) messages.findViewById(R.id.msg_list)));
	}
}
