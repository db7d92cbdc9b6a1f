/*
 * Drives the driver app's rescue-order, map, service-history and push screens under Robolectric
 * against an in-process Backend and checks both what each screen shows and what the backend
 * stores. Before each test the backend is started and reset to seed data and the driver is logged
 * in, so every test begins from the same rows. Screens are built with Robolectric, and Await.until
 * polls until asynchronous replies change a view or the backend state. Activities started by
 * clicks are read back from the shadow and built in turn, so each test walks the same path a user
 * would, from list to detail to the finish screen.
 */
package com.dalsanex.vc.sj;

import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alberio.framework.app.ApplicationInfor;

import com.dalsanex.vc.Await;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.LogIn;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.R;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;

import backend.Backend;

/** Issue 7: rescue orders (J7), finish or give up (J8), map (J9), service history (J10), push (J12). */
@RunWith(RobolectricTestRunner.class)
public class RescueOrdersTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void logIn() {
		// Starting and resetting the backend before logging in means the login and every later
		// request see the seeded accounts and rescues, not rows changed by an earlier test.
		Backend.start();
		Backend.state().reset();
		LogIn.as("13800000001", "京", "A12345");
	}

	@Test
	public void j7OrdersListOpensAnOrderThatIsTaken() {
		// The "sn" extra is how the home screen opens this list; the seed data then holds two open
		// orders.
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("sn", "1");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, fromHome).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.list);
		Await.until("the open orders", () -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("订单编号:JY2024130101", text(first, R.id.title));
		assertEquals("待接单", text(first, R.id.status));
		// The click should start Order_Respond with the row's id, which is read back as the next
		// started activity.
		first.performClick();

		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals("1301", open.getStringExtra("id"));
		Order_Respond order = Robolectric.buildActivity(Order_Respond.class, open).setup().get();
		// The scroll view becomes visible only once the order's detail has loaded, so waiting on
		// it avoids reading empty fields.
		Await.until("the order's detail", () -> order.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals("陈先生", text(order, R.id.name));
		assertEquals("车辆无法启动", text(order, R.id.tv_remark));
		assertEquals(View.VISIBLE, order.findViewById(R.id.ok).getVisibility());
		// Before the order is taken only the accept button shows; the finish and give-up bar stays
		// hidden.
		assertEquals(View.GONE, order.findViewById(R.id.bot).getVisibility());

		order.findViewById(R.id.ok).performClick();
		// The backend state is checked first, then the screen, because the view changes only after
		// the reply arrives.
		Await.until("the order taken", () -> "taken".equals(Backend.state().rescue("1301").get("state")));
		Await.until("finish and give up offered", () -> order.findViewById(R.id.bot).getVisibility() == View.VISIBLE);
		assertEquals("救援中", text(order, R.id.status));
		assertEquals(View.GONE, order.findViewById(R.id.ok).getVisibility());
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j8FinishingSendsThePriceAndClosesTheOrder() {
		Order_Respond order = open("1302");
		order.findViewById(R.id.wk).performClick();
		Intent finish = shadowOf(order).getNextStartedActivity();
		// FINISH_TYPE "1" marks finishing, while giving up sends "0", and the same BadActivity
		// serves both.
		assertEquals("1", finish.getStringExtra(Order_Respond.FINISH_TYPE));
		assertEquals("150", finish.getStringExtra("start_price"));
		BadActivity bad = Robolectric.buildActivity(BadActivity.class, finish).setup().get();
		Await.until("price and distance", () -> bad.findViewById(R.id.ll_fore_price).getVisibility() == View.VISIBLE);
		assertEquals("2.4km", text(bad, R.id.tv_pull_distanse));
		assertEquals("168.92元", text(bad, R.id.tv_fore_price));
		assertEquals("150元(救援卡支付)", text(bad, R.id.tv_totalprice));

		((EditText) bad.findViewById(R.id.edit)).setText("轮胎已更换");
		((EditText) bad.findViewById(R.id.price)).setText("20");
		// The total is the start price plus the extra price typed in: 150 + 20 gives 170.0 while
		// the payment label stays.
		assertEquals("170.0元(救援卡支付)", text(bad, R.id.tv_totalprice));
		bad.findViewById(R.id.ok).performClick();
		Await.until("the order finished", () -> "finished".equals(Backend.state().rescue("1302").get("state")));
		Map<String, Object> job = Backend.state().rescue("1302");
		assertEquals("170.0", job.get("price")); // the amount, not the shown text
		assertEquals("20", job.get("relief_price"));
		assertEquals("轮胎已更换", job.get("desc"));
		Await.until("back home", () -> bad.isFinishing());
		// After a finish the screen goes back to Dalsanex_Main rather than to the order it came
		// from.
		assertEquals(Dalsanex_Main.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j8GivingUpNeedsAReasonThenClosesTheOrder() {
		Order_Respond order = open("1302");
		order.findViewById(R.id.bad).performClick();
		Intent giveUp = shadowOf(order).getNextStartedActivity();
		assertEquals("0", giveUp.getStringExtra(Order_Respond.FINISH_TYPE));
		BadActivity bad = Robolectric.buildActivity(BadActivity.class, giveUp).setup().get();
		assertEquals("放弃救援", text(bad, R.id.header_title));
		// Giving up charges nothing, so the total-price row is hidden.
		assertEquals(View.GONE, bad.findViewById(R.id.ll_total_price).getVisibility());

		bad.findViewById(R.id.ok).performClick();
		// With an empty reason the click only shows this toast; the order is closed by the second
		// click, after a reason is entered.
		assertEquals("请输入放弃救援说明", ShadowToast.getTextOfLatestToast());
		((EditText) bad.findViewById(R.id.edit)).setText("客户已自行离开");
		bad.findViewById(R.id.ok).performClick();
		Await.until("the order given up", () -> "abandoned".equals(Backend.state().rescue("1302").get("state")));
		assertEquals("客户已自行离开", Backend.state().rescue("1302").get("desc"));
	}

	@Test
	public void finishingAnOrderClosedMeanwhileIsRefusedAndTheScreenStays() {
		// The screen is opened directly with the extras Order_Respond would send, so the order's
		// state can be changed under it.
		Intent finish = new Intent(RuntimeEnvironment.getApplication(), BadActivity.class)
				.putExtra(Order_Respond.FINISH_TYPE, "1").putExtra("id", "1302").putExtra("start_price", "150");
		BadActivity bad = Robolectric.buildActivity(BadActivity.class, finish).setup().get();
		Await.until("price and distance", () -> bad.findViewById(R.id.ll_fore_price).getVisibility() == View.VISIBLE);
		// The order is closed in the backend after the screen has loaded, so the finish request
		// meets an order that has already ended.
		Backend.state().rescue("1302").put("state", "abandoned");
		((EditText) bad.findViewById(R.id.edit)).setText("轮胎已更换");
		bad.findViewById(R.id.ok).performClick();
		Await.until("the refusal", () -> "该救援订单已结束".equals(ShadowToast.getTextOfLatestToast()));
		// A refused finish leaves the screen open and the backend state unchanged.
		assertFalse(bad.isFinishing());
		assertEquals("abandoned", Backend.state().rescue("1302").get("state"));
	}

	@Test
	public void ordersOfADriverLoggedInElsewhereSendHimToLogin() {
		// Changing the stored token makes the backend see this driver as logged in on another
		// device.
		Backend.state().account("13800000001").put("token", "another-device");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("no", "111")).setup().get();
		Await.until("sent to login", () -> shadowOf(orders).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		// Being sent to login also clears the token saved in LoadingActivity's preferences.
		assertEquals("", LoadingActivity.preferences.getString("token", ""));
	}

	@Test
	public void j9MapOfAnOrderShowsTheVehicleItsRouteAndDistance() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade().setGPSPoint(116.3975, 39.9087);
		Order_Respond order = open("1301");
		order.findViewById(R.id.adr).performClick();
		BaiduMap map = Robolectric.buildActivity(BaiduMap.class, shadowOf(order).getNextStartedActivity()).setup().get();
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		OverlayItem vehicle = null;
		// Only the ItemizedOverlay holds the vehicle marker; if several existed, the last one's
		// first item would be kept.
		for (Overlay o : view.getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				vehicle = ((ItemizedOverlay<?>) o).getItem(0);
			}
		}
		// The E6 values are degrees times a million, so 39908000 is latitude 39.908 and 116427000
		// is longitude 116.427.
		assertEquals(39908000, vehicle.getPoint().getLatitudeE6());
		assertEquals(116427000, vehicle.getPoint().getLongitudeE6());
		assertEquals("陈先生", text(view, R.id.name));
		assertEquals("北京市东城区建国门内大街18号", text(view, R.id.adr));
		// The route is drawn after a search reply, so the test polls the overlays until a
		// RouteOverlay appears.
		Await.until("the route", () -> {
			for (Overlay o : view.getOverlays()) {
				if (o instanceof RouteOverlay) {
					return true;
				}
			}
			return false;
		});
		assertEquals(View.VISIBLE, map.findViewById(R.id.dis).getVisibility());
		assertEquals("救援司机准备出发，现距离您的位置约：3KM", text(map, R.id.dis));
	}

	@Test
	public void j9MyPositionShowsTheAddressAndReportsIt() {
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		app.getTrade().setGPSPoint(116.4010, 39.9100);
		app.getTrade().setAddress("北京市东城区王府井大街");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9100);
		fix.setLongitude(116.4010);
		fix.setTime(System.currentTimeMillis());
		// A last known GPS fix is given to the shadowed LocationManager so the map has a position
		// without waiting for updates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		BaiduMap map = Robolectric.buildActivity(BaiduMap.class,
				new Intent(app, BaiduMap.class).putExtra(BaiduMap.ISLOC, "1")).setup().get();
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		// The address view is added to the map only after a fix, so its presence is the signal to
		// wait for.
		Await.until("my address on the map", () -> view.findViewById(R.id.adr) != null);
		assertEquals("北京市东城区王府井大街", text(view, R.id.adr));

		TextView report = (TextView) map.findViewById(R.id.header_right_but);
		assertEquals("上报位置", report.getText().toString());
		report.performClick();
		// The stored value puts longitude before latitude and drops trailing zeros, so 116.4010
		// and 39.9100 become "116.401,39.91".
		Await.until("position stored", () -> "116.401,39.91".equals(Backend.state().car("京A12345").get("gps")));
		Await.until("the reply shown", () -> "位置上报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j9TheMapClosedBeforeAnyFixStopsLocating() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<BaiduMap> map = Robolectric.buildActivity(BaiduMap.class,
				new Intent(app, BaiduMap.class).putExtra(BaiduMap.ISLOC, "1")).setup();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Exactly one GPS request is registered while the map is open, and destroying the screen
		// before any fix must remove it, leaving zero.
		assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		map.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void j10HistoryListsPastServicesAndOneOpensItsDetail() {
		ServiceActivity history = Robolectric.buildActivity(ServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class)).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list);
		Await.until("past services", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单编号:JY2024130303", text(row, R.id.order_id));
		// Each history row groups its services in the "lay" container, one child per service, so a
		// click goes to the child, not the row.
		ViewGroup children = (ViewGroup) row.findViewById(R.id.lay);
		assertEquals("已完成", text(children.getChildAt(0), R.id.status));
		children.getChildAt(0).performClick();

		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals("1303", open.getStringExtra("id"));
		Service_detail detail = Robolectric.buildActivity(Service_detail.class, open).setup().get();
		// The money field fills only when the detail reply arrives, so a non-empty value marks the
		// load.
		Await.until("the service's detail", () -> text(detail, R.id.money).length() > 0);
		assertEquals("北京顺安道路救援有限公司", text(detail, R.id.company_name));
		assertEquals("救援拖车 京A12345", text(detail, R.id.car));
		assertEquals("孙先生", text(detail, R.id.peo));
		assertEquals("230.0", text(detail, R.id.money));
		assertEquals("电瓶亏电，已搭电", text(detail, R.id.desc));
	}

	@Test
	public void j7J10OrdersAndServicesPastTheFirstPageShowAfterScrollingToTheEnd() {
		// The table is copied first because rows are inserted into it during the loop; each seeded
		// rescue gets five copies, so two open orders and two past services each become 12 rows.
		for (Map<String, Object> job : new ArrayList<Map<String, Object>>(Backend.state().table("rescues"))) {
			for (int i = 0; i < 5; i++) {
				Backend.state().insert("rescues", new HashMap<String, Object>(job));
			}
		}
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("sn", "1");
		scrollToTheEnd((ListView) Robolectric.buildActivity(OrderActivity.class, fromHome).setup().get().findViewById(R.id.list));
		scrollToTheEnd((ListView) Robolectric.buildActivity(ServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class)).setup().get().findViewById(R.id.list));
	}

	/** A list of 12 rows shows the first 10, then all 12 once it stops scrolling on its last row. */
	private static void scrollToTheEnd(ListView list) {
		// Twelve rows and a first page of ten let the test tell the first page from the second.
		Await.until("the first page", () -> list.getAdapter().getCount() == 10);
		Await.quiet(); // OrderActivity asks page 1 in onCreate and again in onResume: a late one would be appended
		// Selecting row 9 and idling the looper lays out the list so the last row of the first
		// page is the last visible one.
		list.setSelection(9);
		ShadowLooper.idleMainLooper();
		assertEquals(9, list.getLastVisiblePosition());
		// The scroll listener is called directly with an idle state, standing in for a user
		// stopping a scroll at the end.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Await.until("the second page", () -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void j12ANotificationOpenedInANewProcessOpensTheRememberedDriversHome() {
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		LoadingActivity.preferences = null; // a new process, which the launcher did not start
		// Running onCreate again makes the application set itself up as it would in a fresh
		// process.
		app.onCreate();
		// Opening a notification with no preferences loaded must still find the remembered driver
		// and open his home screen.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		ShadowLooper.idleMainLooper();
		Dalsanex_Main home = Robolectric.buildActivity(Dalsanex_Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Await.until("the driver's info", () -> text(home, R.id.pai).equals("京A12345"));
		assertEquals("北京顺安道路救援有限公司", text(home, R.id.com));
		assertEquals("张建国", text(home, R.id.name));
	}

	@Test
	public void j12NewOrderNotificationPlaysTheSoundAndOpeningItGoesHomeOrToTheStart() {
		Application app = RuntimeEnvironment.getApplication();
		final MediaPlayer[] played = new MediaPlayer[1];
		// Every media source gets a 300 ms duration and no preparation delay, so playback can
		// start at once under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// The create listener keeps the player the receiver makes, so the test can check it is
		// playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		ShadowLooper.idleMainLooper();
		assertTrue(played[0].isPlaying());

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		ShadowLooper.idleMainLooper();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Dalsanex_Main.class.getName(), home.getComponent().getClassName());
		// The push payload is passed on to the home screen unchanged.
		assertEquals("{\"auto_id\":\"1301\"}", home.getStringExtra(JPushInterface.EXTRA_EXTRA));

		// Clearing the "alberio" preferences forgets the driver, so the same notification now
		// leads to LoadingActivity instead of home.
		app.getSharedPreferences("alberio", 0).edit().clear().commit();
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		ShadowLooper.idleMainLooper();
		assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A JPush broadcast as the SDK sends it to the app's receiver. */
	private static Intent push(String action) {
		// The category is the app's package, so the broadcast reaches the app's own receiver, and
		// the extra carries the order id 1301.
		return new Intent(action).addCategory("com.dalsanex.vc").putExtra(JPushInterface.EXTRA_EXTRA, "{\"auto_id\":\"1301\"}");
	}

	/** Order_Respond as a row of OrderActivity opens it, once its order has loaded. */
	private static Order_Respond open(String id) {
		Order_Respond order = Robolectric.buildActivity(Order_Respond.class,
				new Intent(RuntimeEnvironment.getApplication(), Order_Respond.class).putExtra("id", id)).setup().get();
		// The same wait on the scroll view as in the list test makes each caller start from a
		// loaded order.
		Await.until("order " + id, () -> order.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		return order;
	}
}
