/*
 * Exercises the buyer's path from a product page through its shops, the local cart, checkout and
 * delivery addresses, under Robolectric against the in-process Backend. Each test resets the
 * backend, logs the buyer in and rebinds the cart singleton to this test's database. It then walks
 * the screens by clicking views and building each next activity from the Intent the previous one
 * recorded. Replies are waited out with Await, and results are checked on screen, in the Backend
 * tables and in CartHelper's stored shops. A few tests hold the Backend's lock to delay replies
 * and so force an order of events.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.rows;
import static com.dalsanex.vc.Screens.start;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.view.BannerView;
import com.alberio.service.ServiceFactory;
import com.alberio.service.cart.CartHelper;
import com.alberio.service.cart.Shop;
import com.dalsanex.vc.util.ActionHelper;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;

import backend.Backend;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J27 product, J28 shop, J29 cart, J30 checkout, J31 delivery addresses, as the buyer (13800000003)
 * meets them: a product opened from the search results, its shops, the local cart, the order.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCartCheckoutTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	/** The app started (its preferences), the buyer logged in with "remember me", an empty cart. */
	@Before
	public void logIn() {
		Backend.state().reset();
		LogIn.as("13800000003", "", "");
		// freshCart must run after the login, for every test, because the cart screens read the
		// singleton as soon as they open.
		freshCart();
	}

	/**
	 * CartHelper (a singleton) keeps the cart service, and so the database, of the first application
	 * of this JVM; each test has an application and a database of its own, and the cart screens open
	 * it: the singleton is given this test's one.
	 */
	static void freshCart() {
		try {
			// getDeclaredField plus setAccessible reach a non-public field; if the field is ever
			// renamed, setUp fails with IllegalStateException instead of silently keeping an
			// earlier test's cart.
			java.lang.reflect.Field f = CartHelper.class.getDeclaredField("icService");
			f.setAccessible(true);
			f.set(CartHelper.newInstance(), ServiceFactory.getCartService());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next screen the activity started, built from the Intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Screens.start builds the activity from the class and the checked Intent.
		return start(c, started(from, c));
	}

	static Intent started(Activity from, Class<?> c) {
		// The Intent is consumed here, and the class check makes a wrong screen fail at the step
		// where it was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, wanted " + c.getSimpleName(), i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static void toast(String text) {
		// Calling equals on the expected text keeps the poll safe while no toast exists yet.
		Await.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Map<String, Object> row(String table, String id) {
		// The tests rely on put() on the returned row changing what the backend serves next, for
		// example stock set to zero.
		return Backend.state().row(table, "auto_id", id);
	}

	static boolean favourite(String type, String target) {
		// Only rows of member 104 are scanned, matching the favourites counts asserted elsewhere
		// in this class.
		for (Map<String, Object> f : Backend.state().rows("favourites", "member_id", "104"))
			if (type.equals(f.get("type")) && target.equals(f.get("target"))) return true;
		return false;
	}

	static ApplicationInfor app() {
		return (ApplicationInfor) RuntimeEnvironment.getApplication();
	}

	/** A product as the search results open it (ActionHelper.action_product on its row). */
	static ProductFinalActivity product(String id) {
		// A plain Activity gives action_product a context to start from; its recorded Intent then
		// builds the product page.
		Activity results = Robolectric.buildActivity(Activity.class).setup().get();
		ActionHelper.action_product(results, row("products", id));
		final ProductFinalActivity p = next(results, ProductFinalActivity.class);
		// The shop list is filled by a reply, so at least one row is waited for before the page is
		// returned.
		Await.until("the shops selling it", () -> rows(shops(p)) > 0);
		return p;
	}

	static ListView shops(Activity product) {
		return (ListView) product.findViewById(R.id.shop_list);
	}

	/** The shop of row {@code i} of a product page, opened as its row opens it. */
	static ShopMainActivity shop(ProductFinalActivity p, int i) {
		// Clicking the row records the shop's Intent, and the shop's product list is awaited the
		// same way as the product page.
		Screens.row(shops(p), i).performClick();
		final ShopMainActivity shop = next(p, ShopMainActivity.class);
		Await.until("the shop's products", () -> rows(grid(shop)) > 0);
		return shop;
	}

	static ListView grid(Activity shop) {
		return (ListView) shop.findViewById(R.id.shop_product_list);
	}

	@Test
	public void j27ProductShowsItsNamePriceAndPicturesAndIsAddedToFavourites() {
		final ProductFinalActivity p = product("402");
		// The product name in the header is cut short and ends in "...".
		assertEquals("五粮液 52度 50...", text(p, R.id.header_title));
		assertEquals(1, rows(shops(p)));
		View shop = Screens.row(shops(p), 0);
		assertEquals("名酒坊（中关村店）", text(shop, R.id.shop_item_title));
		assertEquals("¥1199.00", text(shop, R.id.shop_item_price));
		assertTrue(text(p, R.id.detail_of_product).contains("度数:52度"));
		final BannerView banner = (BannerView) p.findViewById(R.id.product_banner);
		// The banner fills from its own reply; its first item's content_img must equal the first
		// stored image.
		Await.until("the pictures", () -> banner.getAdapter().getCount() == 2);
		assertEquals(((List<?>) row("products", "402").get("images")).get(0),
				((Map<?, ?>) banner.getAdapter().getItem(0)).get("content_img"));

		p.findViewById(R.id.collect).performClick();
		toast("收藏成功");
		assertTrue(favourite("1", "402"));

		p.findViewById(R.id.but_1).performClick();
		ProductDetailActivity detail = next(p, ProductDetailActivity.class);
		// The detail page passes content_body through loadDataWithBaseURL, so comparing its data
		// checks the body is shown unaltered.
		assertEquals(row("products", "402").get("content_body"),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void j28ShopShowsItsInfoAndItsProducts() {
		final ShopMainActivity shop = shop(product("401"), 1);
		assertEquals("酒香居（五道口店）", text(shop, R.id.header_title));
		final ListView grid = grid(shop);
		// its four listings, two a row
		assertEquals(2, rows(grid));
		View line = Screens.row(grid, 0);
		assertEquals("飞天茅台 53度 500ml", text(line, R.id.text_1));
		assertEquals("￥1580.00", text(line, R.id.price_1));
		assertEquals("洋河海之蓝 42度 480ml", text(line, R.id.text_2));
		// The expected count is read from the backend instead of fixed, so it follows the seeded
		// reviews of account 103.
		final String reviews = "评价：" + Backend.state().rows("reviews", "member_id", "103").size();
		Await.until("the shop's info", () -> text(shop, R.id.text_0).equals(reviews));

		shop.findViewById(R.id.but_0).performClick();
		ShopDescActivity desc = next(shop, ShopDescActivity.class);
		assertEquals(row("accounts", "103").get("content_body"),
				shadowOf((WebView) desc.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		shop.findViewById(R.id.but_1).performClick();
		toast("收藏成功");
		assertTrue(favourite("2", "103"));
	}

	/** Buys row {@code i} of a product page (its shop's offer) into the local cart. */
	static void buy(ProductFinalActivity p, int i) {
		// buy_but on the shop row adds that shop's offer; the toast is waited for before callers
		// read the badge.
		Screens.row(shops(p), i).findViewById(R.id.buy_but).performClick();
		toast("已加入购物车");
	}

	/** The cart, opened from a page's cart badge. */
	static ShoppingCartHomeActivity cart(Activity from) {
		from.findViewById(R.id.shopping_cart).performClick();
		return next(from, ShoppingCartHomeActivity.class);
	}

	/** Product {@code j} of shop row {@code i} of the cart. */
	static View line(ShoppingCartHomeActivity cart, int i, int j) {
		ListView list = (ListView) cart.findViewById(R.id.shopping_cart_list);
		// Each cart row is one shop, and its products are the children of its content layout,
		// indexed by j.
		return ((LinearLayout) Screens.row(list, i).findViewById(R.id.content)).getChildAt(j);
	}

	@Test
	public void j29TwoProductsGoIntoTheCartACountChangesTheTotalOneIsRemoved() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		// The badge counts items across shops: 1 after the first buy, 2 after the second.
		assertEquals("1", text(p, R.id.shop_num));
		ShopMainActivity shop = shop(product("401"), 1);
		Screens.row(grid(shop), 0).findViewById(R.id.shop_but_2).performClick();
		toast("已加入购物车");
		assertEquals("2", text(shop, R.id.shop_num));

		ShoppingCartHomeActivity cart = cart(shop);
		ListView list = (ListView) cart.findViewById(R.id.shopping_cart_list);
		assertEquals(2, rows(list));
		assertEquals("名酒坊（中关村店）", text(Screens.row(list, 0), R.id.commercial_tenant_name));
		assertEquals("洋河海之蓝 42度 480ml", text(line(cart, 1, 0), R.id.commercial_tenant_name));
		// 1199.00 from the first shop plus 160.00 from the second gives 1359.0; the total is
		// printed with a single decimal.
		assertEquals("合计：￥1359.0", text(cart, R.id.price_sum));

		View edit = cart.findViewById(R.id.header_right_but);
		// In edit mode, add raises the second shop's line to 2 and delBtn removes the first shop's
		// only line; the second click leaves edit mode, and 2 × 160.0 gives 320.0.
		edit.performClick();
		line(cart, 1, 0).findViewById(R.id.add).performClick();
		line(cart, 0, 0).findViewById(R.id.delBtn).performClick();
		edit.performClick();
		assertEquals(1, rows(list));
		assertEquals("2", text(line(cart, 0, 0), R.id.number));
		assertEquals("合计：￥320.0", text(cart, R.id.price_sum));
		// The stored cart must agree with the screen: one shop whose product has auto_id 508.
		List<Shop> left = CartHelper.newInstance().getAllShop();
		assertEquals(1, left.size());
		assertEquals("508", left.get(0).getProducts().get(0).getAuto_id());
	}

	/** The cart sent to checkout: ConfirmOrderActivity as the cart's "clearing" button opens it. */
	static ActivityController<ConfirmOrderActivity> checkout(ShoppingCartHomeActivity cart) {
		cart.findViewById(R.id.submit_but).performClick();
		// peekNextStartedActivity does not consume the Intent, so started() can still check and
		// take it.
		Await.until("the default address asked", () -> shadowOf(cart).peekNextStartedActivity() != null);
		final ActivityController<ConfirmOrderActivity> c = Robolectric
				.buildActivity(ConfirmOrderActivity.class, started(cart, ConfirmOrderActivity.class)).setup();
		// title1 growing past its "运费：" prefix means the freight figure has arrived, without
		// fixing its amount here.
		Await.until("the cart priced", () -> text(c.get(), R.id.title1).length() > "运费：".length());
		return c;
	}

	/** Taps the order's address line and picks row {@code i} of the addresses, back to the order. */
	static void pickAddress(ActivityController<ConfirmOrderActivity> c, int i) {
		c.get().findViewById(R.id.order_infor).performClick();
		// Pausing and stopping mirrors the order screen being covered by the address list;
		// restart, start and resume afterwards return to it, and the screen then shows the picked
		// address.
		c.pause().stop();
		AddressListManagerActivity list = next(c.get(), AddressListManagerActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.collect_list);
		Await.until("the addresses", () -> rows(rows) > 0);
		Screens.row(rows, i).performClick();
		// Picking a row finishes the list and returns to the order.
		assertTrue(list.isFinishing());
		c.restart().start().resume();
	}

	/** The orders of the merchant {@code phone}, as its order list asks for them. */
	static List<?> merchantOrders(String phone) throws Exception {
		// Asks for the merchant's order list straight through java.net.URL, so the check does not
		// depend on any screen; the parameters are sent exactly as written.
		InputStream in = new URL("http://www.shop.example/app/index.php?com=com_appService&method=appSev"
				+ "&app_com=com_corpcenter&task=appOrderlist&ID=" + phone + "&PWD=e10adc3949ba59abbe56e057f20f883e").openStream();
		try {
			// fastjson parses directly from the stream, and the finally block closes the stream
			// even when parsing fails.
			Map<?, ?> reply = com.alibaba.fastjson.JSON.parseObject(in, Map.class);
			return (List<?>) reply.get("data");
		} finally {
			in.close();
		}
	}

	@Test
	public void j30ConfirmingTheCartPlacesAnOrderTheMerchantsOrderListHolds() throws Exception {
		buy(product("402"), 0);
		ProductFinalActivity p = product("408");
		buy(p, 0);
		ActivityController<ConfirmOrderActivity> c = checkout(cart(p));
		ConfirmOrderActivity confirm = c.get();
		assertEquals(2, rows((ListView) confirm.findViewById(R.id.confirm_order)));
		// Freight is 10.00, and 1199.00 + 48.00 + 10.00 gives the 1257.00 total.
		assertEquals("运费：￥10.00", text(confirm, R.id.title1));
		assertEquals("总金额：¥1257.00", text(confirm, R.id.price_sum));

		pickAddress(c, 0);
		assertEquals("中关村", text(confirm, R.id.line1));
		assertEquals("王芳 13800000003", text(confirm, R.id.line3));
		confirm.findViewById(R.id.submit_but).performClick();
		toast("下单成功");
		// A placed order opens the all-orders list and empties the local cart.
		assertEquals("全部订单", started(confirm, OrdersActivity.class).getStringExtra("title"));
		assertTrue(CartHelper.newInstance().getAllShop().isEmpty());

		// The cart becomes one order per merchant: 1199.00 for the first, and 58.00 (48.00 plus
		// 10.00 freight) for the second; get(0) reads each merchant's first listed order.
		Map<?, ?> order = (Map<?, ?>) merchantOrders("13800000002").get(0);
		assertEquals("1199.00", order.get("content_total"));
		assertEquals("王芳", order.get("member_user"));
		assertEquals("待确认", order.get("content_status"));
		assertEquals("58.00", ((Map<?, ?>) merchantOrders("13800000004").get(0)).get("content_total"));
	}

	@Test
	public void j30ALineDeletedInEditModeIsNotOnTheConfirmedOrder() {
		buy(product("402"), 0);
		ProductFinalActivity p = product("408");
		buy(p, 0);
		ShoppingCartHomeActivity cart = cart(p);
		cart.findViewById(R.id.header_right_but).performClick();
		line(cart, 0, 0).findViewById(R.id.delBtn).performClick();
		// Deleting the 1199.00 line leaves 48.0, and the confirmed total of 58.00 adds the 10.00
		// freight.
		assertEquals("合计：￥48.0", text(cart, R.id.price_sum));
		ConfirmOrderActivity confirm = checkout(cart).get();
		assertEquals(1, rows((ListView) confirm.findViewById(R.id.confirm_order)));
		assertEquals("总金额：¥58.00", text(confirm, R.id.price_sum));
	}

	/** The trade area the buyer picked on the home screen. */
	static void tradeArea(String id, String name) {
		// The address form reads the trade area from the application object and shows its name on
		// the 所在商圈 line.
		app().getTrade().setTrade_id(id);
		app().getTrade().setTrade_name(name);
	}

	/** The address form as the order's address list opens it ("添加"), filled in and sent. */
	static ReceivingLocationAddActivity addAddress(String addr, String name, String phone) {
		AddressListManagerActivity list = start(AddressListManagerActivity.class,
				new Intent().putExtra("title", "收货地址").putExtra("autoId", app().getAddres().getAutoId()));
		list.findViewById(R.id.header_right_but).performClick();
		ReceivingLocationAddActivity form = next(list, ReceivingLocationAddActivity.class);
		((EditText) form.findViewById(R.id.edit2)).setText(addr);
		((EditText) form.findViewById(R.id.edit3)).setText(name);
		((EditText) form.findViewById(R.id.edit4)).setText(phone);
		// The header button sends the form; a refused phone or a missing trade area leaves a toast
		// instead, as the last two tests show.
		form.findViewById(R.id.header_right_but).performClick();
		return form;
	}

	@Test
	public void j31AnAddressIsAddedPickedForTheOrderListedAndDeleted() {
		tradeArea("302", "五道口");
		final ReceivingLocationAddActivity form = addAddress("北京市海淀区成府路28号", "李雷", "13900000009");
		assertEquals("所在商圈：五道口", text(form, R.id.line_edit_1));
		Await.until("the address saved", () -> form.isFinishing());
		// Index 2 is the new row after the two seeded addresses; content_circle holds the
		// trade-area id 302.
		Map<String, Object> saved = Backend.state().rows("addresses", "member_id", "104").get(2);
		assertEquals("302", saved.get("content_circle"));
		assertEquals("13900000009", saved.get("content_mobile"));
		// After saving, the form opens the order screen directly, and both the screen and the
		// application's current address point to the new row.
		ConfirmOrderActivity order = next(form, ConfirmOrderActivity.class);
		assertEquals("五道口", text(order, R.id.line1));
		assertEquals("北京市海淀区成府路28号", text(order, R.id.location));
		assertEquals("李雷 13900000009", text(order, R.id.line3));
		assertEquals(saved.get("auto_id"), app().getAddres().getAutoId());

		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ActionHelper.action_receiving_location(home);
		ReceivingLocationActivity addresses = next(home, ReceivingLocationActivity.class);
		final ListView list = (ListView) addresses.findViewById(R.id.collect_list);
		Await.until("the addresses", () -> rows(list) == 3);
		assertEquals("李雷:13900000009", text(Screens.row(list, 2), R.id.phone));
		// Edit mode shows delImg on each row; deleting the third row leaves two and removes it
		// from the backend.
		addresses.findViewById(R.id.header_right_but).performClick();
		View delete = Screens.row(list, 2).findViewById(R.id.delImg);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		toast("删除成功");
		assertEquals(2, rows(list));
		assertNull(row("addresses", "" + saved.get("auto_id")));
	}

	@Test
	public void j31TwoAddressesDeletedBeforeEitherReplyAreBothGone() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ActionHelper.action_receiving_location(home);
		ReceivingLocationActivity addresses = next(home, ReceivingLocationActivity.class);
		final ListView list = (ListView) addresses.findViewById(R.id.collect_list);
		Await.until("the addresses", () -> rows(list) == 2);
		addresses.findViewById(R.id.header_right_but).performClick();
		// The second row's delete view is fetched while both rows exist, so its later click still
		// targets that address after the first is removed.
		View second = Screens.row(list, 1).findViewById(R.id.delImg);
		// Idling first leaves the main looper empty, so the loop below can only end when the first
		// delete's reply is queued.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.row(list, 0).findViewById(R.id.delImg).performClick();
		while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); // the first reply waits, unread
		// The second delete is sent before the first reply is handled; both must end deleted, on
		// screen and in the backend.
		second.performClick();
		Await.until("both deleted", () -> rows(list) == 0);
		assertTrue(Backend.state().rows("addresses", "member_id", "104").isEmpty());
	}

	@Test
	public void j29AClearedCountIsTakenAsOne() {
		AddShoppingCartActivity add = start(AddShoppingCartActivity.class, new Intent());
		((EditText) add.findViewById(R.id.num)).setText("");
		add.findViewById(R.id.add).performClick();
		assertEquals("2", text(add, R.id.num));
	}

	@Test
	public void j27AShopRowReusedForAnotherShopShowsThatShop() {
		ListView list = shops(product("401"));
		// Adapter positions include the header views, so headers + 1 is shop row 1; reusing row
		// 0's view as convertView must rebind every field to that shop.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, Screens.row(list, 0), list);
		assertEquals(text(Screens.row(list, 1), R.id.shop_item_title), text(reused, R.id.shop_item_title));
		assertEquals(text(Screens.row(list, 1), R.id.shop_item_price), text(reused, R.id.shop_item_price));
	}

	@Test
	public void j27TheGalleryPagesTheProductsPictures() {
		ActivityController<ProductFinalViewPageActivity> c = Robolectric
				.buildActivity(ProductFinalViewPageActivity.class, new Intent().putExtra("auto_id", "401")).setup();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.guidePagers);
		Await.until("the pictures", () -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		// One indicator dot per picture.
		assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.ll_point)).getChildCount());
		c.pause().stop();
	}

	@Test
	public void j27TheGalleryTurnsToTheNextPictureThoughThePicturesCameLate() throws Exception {
		ActivityController<ProductFinalViewPageActivity> c;
		synchronized (Backend.state()) { // the pictures come after the first turn (at 1 s) was due
			c = Robolectric.buildActivity(ProductFinalViewPageActivity.class, new Intent().putExtra("auto_id", "401")).setup();
			Thread.sleep(1500);
		}
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.guidePagers);
		// Current item 1 proves the turn happened after the adapter arrived, even though it was
		// first due before then.
		Await.until("the next picture", () -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
		c.pause().stop();
	}

	@Test
	public void j27AProductAlreadyAFavouriteIsNotAddedTwice() {
		ProductFinalActivity p = product("401");
		p.findViewById(R.id.collect).performClick();
		toast("您已收藏过了");
		// Product 401 is already a favourite, so the count of member 104's favourites stays at 2.
		assertEquals(2, Backend.state().rows("favourites", "member_id", "104").size());
	}

	@Test
	public void j27ALoggedOutBuyerIsAskedToLogInToCollect() {
		// Only the app's user is logged out; the backend session is left as it was.
		app().getUser_2().loginOut();
		ProductFinalActivity p = product("402");
		p.findViewById(R.id.collect).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(favourite("1", "402"));
	}

	@Test
	public void j28AProductOpenedFromAShopListsThatShopOnlyWithItsPictures() {
		ShopMainActivity shop = shop(product("401"), 1);
		Screens.row(grid(shop), 0).findViewById(R.id.item1).performClick();
		final ProductFinalActivity p = next(shop, ProductFinalActivity.class);
		Await.until("the shop selling it", () -> rows(shops(p)) > 0);
		// Opened from a shop, the page labels its list 本店 and shows only that shop, at its price
		// of 1580.00.
		assertEquals("本店", text(p, R.id.list_field));
		assertEquals(1, rows(shops(p)));
		assertEquals("¥1580.00", text(Screens.row(shops(p), 0), R.id.shop_item_price));
		final BannerView banner = (BannerView) p.findViewById(R.id.product_banner);
		Await.until("the pictures", () -> banner.getAdapter().getCount() == 2);
	}

	@Test
	public void j28MoreListsAllTheShopsProducts() {
		ShopMainActivity shop = shop(product("401"), 1);
		shop.findViewById(R.id.more_but).performClick();
		ShopProductsActivity all = next(shop, ShopProductsActivity.class);
		// The real list sits inside the PullToRefreshListView; its adapter is null until the reply
		// arrives, so it is checked before the rows are counted.
		final ListView list = ((PullToRefreshListView) all.findViewById(R.id.search_result_list)).getRefreshableView();
		Await.until("the shop's products", () -> list.getAdapter() != null && rows(list) == 4);
		assertEquals("酒香居（五道口店）", text(all, R.id.header_title));
	}

	@Test
	public void j29TheSameOfferBoughtTwiceIsOneLineCountedTwice() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		buy(p, 0);
		// Two buys of the same offer make one cart line with a count of 2, priced 2 × 1199.0.
		assertEquals("2", text(p, R.id.shop_num));
		ShoppingCartHomeActivity cart = cart(p);
		assertEquals(1, rows((ListView) cart.findViewById(R.id.shopping_cart_list)));
		assertEquals("2", text(line(cart, 0, 0), R.id.number));
		assertEquals("合计：￥2398.0", text(cart, R.id.price_sum));
	}

	@Test
	public void j29ALoggedOutBuyerIsSentToLogInFromTheCart() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		app().getUser_2().loginOut();
		ShoppingCartHomeActivity cart = cart(p);
		// A logged-out submit shows the toast, starts LoginActivity and finishes the cart.
		cart.findViewById(R.id.submit_but).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(cart, LoginActivity.class);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void j30AnOfferSoldOutSinceItWentIntoTheCartIsNotOrdered() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		// Stock is zeroed after the buy, so the cart holds an offer no longer on sale; the submit
		// is then refused with the empty-cart toast, and no screen is started.
		row("listings", "502").put("content_num", "0");
		ActivityController<ConfirmOrderActivity> c = checkout(cart(p));
		pickAddress(c, 0);
		c.get().findViewById(R.id.submit_but).performClick();
		assertEquals("购物车还是空的", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void j30AnOrderWithoutAnAddressIsNotSent() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		ConfirmOrderActivity confirm = checkout(cart(p)).get();
		confirm.findViewById(R.id.submit_but).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// Nothing was sent, so the cart still holds its one shop.
		assertEquals(1, CartHelper.newInstance().getAllShop().size());
	}

	@Test
	public void j30ThePaymentListReturnsTheWayPicked() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		ConfirmOrderActivity confirm = checkout(cart(p)).get();
		payOnline(confirm);
		assertEquals("支付宝", text(confirm, R.id.payment));
	}

	/** A bottle of product 402 checked out to the first address, paid online. */
	static ActivityController<ConfirmOrderActivity> onlineOrder() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		ActivityController<ConfirmOrderActivity> c = checkout(cart(p));
		pickAddress(c, 0);
		payOnline(c.get());
		return c;
	}

	/** Picks 支付宝, the first way of the payment list the order's payment line opens. */
	static void payOnline(ConfirmOrderActivity confirm) {
		ListView order = (ListView) confirm.findViewById(R.id.confirm_order);
		// The payment line lives in the last adapter item, built fresh here so its line2 can be
		// clicked.
		View footer = order.getAdapter().getView(order.getAdapter().getCount() - 1, null, order);
		footer.findViewById(R.id.line2).performClick();
		// The list is started for a result; receiveResult later hands its result code and Intent
		// back to the order screen.
		Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(PaymentListActivity.class.getName(), pick.getComponent().getClassName());
		PaymentListActivity list = start(PaymentListActivity.class, pick);
		ListView ways = (ListView) list.findViewById(R.id.filter_list);
		assertEquals(2, rows(ways));
		// Row 0 of the two payment ways is the one the caller asserts by its label.
		Screens.row(ways, 0).findViewById(R.id.filter_item).performClick();
		assertTrue(list.isFinishing());
		shadowOf(confirm).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void j30AnOrderPaidOnlineIsPlacedAsOnlineAndAsksForThePayment() {
		ActivityController<ConfirmOrderActivity> c = onlineOrder();
		c.get().findViewById(R.id.submit_but).performClick();
		Await.until("the payment asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		List<Map<String, Object>> orders = Backend.state().table("orders");
		// The last order row carries paytype "1"; Backend.state().clear must stay empty for the
		// whole flow.
		assertEquals("1", orders.get(orders.size() - 1).get("paytype"));
		assertTrue(CartHelper.newInstance().getAllShop().isEmpty());
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	@Test
	public void j30AnOnlineOrderTheServerRefusesAsksForNoPayment() {
		ActivityController<ConfirmOrderActivity> c = onlineOrder();
		// Stock is zeroed after pricing, so the refusal comes from the submit's reply, ending in
		// 库存不足; no payment dialog appears and the cart keeps its shop.
		row("listings", "502").put("content_num", "0");
		c.get().findViewById(R.id.submit_but).performClick();
		Await.until("refused", () -> ("" + ShadowToast.getTextOfLatestToast()).endsWith("库存不足"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, CartHelper.newInstance().getAllShop().size());
	}

	@Test
	public void j30ASubmitBeforeTheCartIsPricedIsNotSent() {
		ProductFinalActivity p = product("402");
		buy(p, 0);
		ShoppingCartHomeActivity cart = cart(p);
		cart.findViewById(R.id.submit_but).performClick();
		Await.until("the default address asked", () -> shadowOf(cart).peekNextStartedActivity() != null);
		synchronized (Backend.state()) { // the backend answers no request until the submit is tapped
			// The order screen is built and submitted while the lock holds the pricing reply back,
			// so the still-unpriced cart is refused with the empty-cart toast.
			ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, started(cart, ConfirmOrderActivity.class));
			confirm.findViewById(R.id.submit_but).performClick();
			assertEquals("购物车还是空的", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void j31AWrongPhoneIsRefusedBeforeSending() {
		tradeArea("302", "五道口");
		// A seven-digit phone is refused before sending: a toast, the form stays open, and the
		// backend still holds two addresses.
		ReceivingLocationAddActivity form = addAddress("北京市海淀区成府路28号", "李雷", "1390000");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(2, Backend.state().rows("addresses", "member_id", "104").size());
	}

	@Test
	public void j31AnAddressOutsideATradeAreaIsRefusedAndTheFormAsksToLogIn() {
		// With no trade area set, the form asks for a login and starts LoginActivity, and nothing
		// is saved.
		final ReceivingLocationAddActivity form = addAddress("北京市海淀区成府路28号", "李雷", "13900000009");
		toast("请登录");
		started(form, LoginActivity.class);
		assertEquals(2, Backend.state().rows("addresses", "member_id", "104").size());
	}
}
