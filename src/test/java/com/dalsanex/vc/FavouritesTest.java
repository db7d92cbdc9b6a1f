/*
 * Robolectric tests drive the buyer's product and shop favourite screens against the in-process
 * Backend, which is reset and logged into before each test. Each test opens the product list with
 * products(), reaches the shop list by calling shops() from that screen, and polls with
 * Await.until until the adapters have filled from the server replies. It then clicks rows or their
 * delete icons and checks the list, the Backend favourites table and the latest toast. Await.quiet
 * after each test drains pending replies, so a late reply cannot touch a later test's views.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.row;
import static com.dalsanex.vc.Screens.start;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.dalsanex.vc.util.ActionHelper;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J24 favourites, as the buyer (13800000003) opens them: product favourites and shop favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	/** The app started (its preferences) and the buyer logged in with "remember me". */
	@Before
	public void logIn() {
		// The reset comes first so rows deleted or tokens changed by an earlier test are seeded
		// again; for example, favourites 1201 and 1202 exist once more.
		Backend.state().reset();
		// The two empty strings are the extra arguments that only a driver login fills; the buyer
		// passes neither.
		LogIn.as("13800000003", "", "");
	}

	/** The product favourites as UserHomeActivity opens them (the title of its line). */
	static CommodityCollectActivity products() {
		// Only the title extra is passed; the first test checks that the header shows exactly this
		// text.
		return start(CommodityCollectActivity.class, new Intent().putExtra("title", "商品收藏"));
	}

	/** The shop favourites as the menu opens them (ActionHelper.action_commercial_collect). */
	static CommercialCollectActivity shops(Activity from) {
		ActionHelper.action_commercial_collect(from, "店铺收藏");
		// next looks up the activity that `from` just started, so the menu action must be fired
		// from that same activity.
		return next(from, CommercialCollectActivity.class);
	}

	@Test
	public void bothListsShowTheSeededFavouritesAndDeletingOneRemovesItOnTheServer() {
		CommodityCollectActivity products = products();
		final ListView pl = (ListView) products.findViewById(R.id.collect_list);
		// The list fills from an asynchronous reply, so the count is polled rather than read once;
		// one seeded product favourite is expected.
		Await.until("product favourites", () -> pl.getAdapter().getCount() == 1);
		assertEquals("商品收藏", ((TextView) products.findViewById(R.id.header_title)).getText().toString());
		assertEquals("飞天茅台 53度 500ml", text(row(pl, 0), R.id.title));
		assertEquals("参考价：￥1499.00", text(row(pl, 0), R.id.price));

		CommercialCollectActivity shops = shops(products);
		final ListView sl = (ListView) shops.findViewById(R.id.collect_list);
		Await.until("shop favourites", () -> sl.getAdapter().getCount() == 1);
		assertEquals("名酒坊（中关村店）", text(row(sl, 0), R.id.shop_name));
		assertTrue(text(row(sl, 0), R.id.shop_location).endsWith("北京市海淀区中关村大街27号"));
		// Outside edit mode each row's delete icon is hidden.
		assertEquals(View.GONE, row(sl, 0).findViewById(R.id.delImg).getVisibility());

		// The header's right button switches the list into edit mode.
		shops.findViewById(R.id.header_right_but).performClick();
		// The row is bound again after the toggle, so its delete icon reflects edit mode.
		View editing = row(sl, 0);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.delImg).getVisibility());
		editing.findViewById(R.id.delImg).performClick();
		Await.until("shop removed", () -> sl.getAdapter().getCount() == 0);
		// The deletion is checked on the server table, not only in the list: favourite 1202 must
		// be gone from Backend.
		assertNull(Backend.state().row("favourites", "auto_id", "1202"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

		products.findViewById(R.id.header_right_but).performClick();
		row(pl, 0).findViewById(R.id.delImg).performClick();
		Await.until("product removed", () -> pl.getAdapter().getCount() == 0);
		assertNull(Backend.state().row("favourites", "auto_id", "1201"));
		// Backend lists in `clear` any request that carried the user's login unprotected; an empty
		// list prints as "[]".
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	/** Taps delete on both rows as bound, the second while the first reply is posted but not yet handled. */
	static void deleteBoth(ListView list) throws InterruptedException {
		// Both rows are bound before any click, so the second tap uses a view bound while the list
		// still had two items, as a quick second tap by a user would.
		View first = row(list, 0), second = row(list, 1);
		// Draining first leaves the main looper idle, so the loop below can detect the moment the
		// first delete's reply is queued.
		Await.quiet();
		first.findViewById(R.id.delImg).performClick();
		// Sleeps in 20 ms steps while the main looper stays idle, giving up after 15 seconds; it
		// stops once a message is queued, so the second tap lands after the first reply is posted
		// but before it runs.
		for (long end = System.currentTimeMillis() + 15000; ShadowLooper.shadowMainLooper().isIdle() && System.currentTimeMillis() < end;) Thread.sleep(20);
		second.findViewById(R.id.delImg).performClick();
		// Both rows must end up removed, so handling the first reply must not undo or drop the
		// second delete.
		Await.until("both removed", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void twoQuickDeletesRemoveBothRows() throws InterruptedException {
		// One extra favourite is added for each type, so together with the seeded ones each list
		// holds two rows.
		Backend.state().insert("favourites", new HashMap<String, Object>(Map.of("member_id", "104", "type", "1", "target", "402", "create_time", "now")));
		Backend.state().insert("favourites", new HashMap<String, Object>(Map.of("member_id", "104", "type", "2", "target", "103", "create_time", "now")));
		CommodityCollectActivity products = products();
		final ListView pl = (ListView) products.findViewById(R.id.collect_list);
		Await.until("product favourites", () -> pl.getAdapter().getCount() == 2);
		// Edit mode is switched on before deleteBoth, because the delete icons are only visible in
		// edit mode.
		products.findViewById(R.id.header_right_but).performClick();
		deleteBoth(pl);

		CommercialCollectActivity shops = shops(products);
		final ListView sl = (ListView) shops.findViewById(R.id.collect_list);
		Await.until("shop favourites", () -> sl.getAdapter().getCount() == 2);
		shops.findViewById(R.id.header_right_but).performClick();
		deleteBoth(sl);
	}

	@Test
	public void aFavouriteOpensItsProductOrItsShop() {
		CommodityCollectActivity products = products();
		final ListView pl = (ListView) products.findViewById(R.id.collect_list);
		Await.until("product favourites", () -> pl.getAdapter().getCount() == 1);
		// Clicking a row opens the product; getNextStartedActivity reads the Intent without
		// running the new screen.
		row(pl, 0).performClick();
		Intent p = shadowOf(products).getNextStartedActivity();
		assertEquals(ProductFinalActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("401", p.getStringExtra("auto_id"));
		// The title extra is shortened with an ellipsis, so the exact shortened text is asserted.
		assertEquals("飞天茅台 53度 5...", p.getStringExtra("title"));
		// Only the prefix is fixed; nothing after "trade=" is checked.
		assertTrue(p.getStringExtra("params").startsWith("&auto_id=401&trade="));

		CommercialCollectActivity shops = shops(products);
		final ListView sl = (ListView) shops.findViewById(R.id.collect_list);
		Await.until("shop favourites", () -> sl.getAdapter().getCount() == 1);
		row(sl, 0).performClick();
		Intent s = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopMainActivity.class.getName(), s.getComponent().getClassName());
		// The shop is opened by its member id, 102, and titled with the shop name shown in the
		// row.
		assertEquals("102", s.getStringExtra("member_id"));
		assertEquals("名酒坊（中关村店）", s.getStringExtra("title"));
	}

	@Test
	public void aDeleteFromADeviceLoggedOutElsewhereIsRefusedAndTheRowStays() {
		CommodityCollectActivity products = products();
		final ListView pl = (ListView) products.findViewById(R.id.collect_list);
		Await.until("product favourites", () -> pl.getAdapter().getCount() == 1);
		// the same account logs in on another device: the token this one keeps is no longer good
		Backend.state().account("13800000003").put("token", "another-device");
		// Edit mode and delete are the same steps as in the first test; only the stored token
		// differs.
		products.findViewById(R.id.header_right_but).performClick();
		row(pl, 0).findViewById(R.id.delImg).performClick();
		// The refusal is visible only as this toast, so the test waits on the toast text.
		Await.until("refused", () -> "您的账号已在别处登录或登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal both the row in the list and favourite 1201 on the server must remain.
		assertEquals(1, pl.getAdapter().getCount());
		assertNotNull(Backend.state().row("favourites", "auto_id", "1201"));
	}
}
