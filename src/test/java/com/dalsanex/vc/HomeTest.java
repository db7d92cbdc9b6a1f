/*
 * Robolectric tests walk the buyer home and the screens that choose its trade area: the category
 * grid and its tabs, common addresses, nearby areas, address search, locating again, and the map
 * of shops. Before each test Backend is reset, the buyer logged in, and both GpsHelper flags set
 * so the home locates itself. The application's Trade object is kept in a field, so a test can set
 * its GPS point or name before a screen starts and read back the id, name and point a pick wrote
 * into it. Helpers chain screens with Screens.start and Screens.next and read grid cells by
 * binding each adapter view.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.helper.GpsHelper;
import com.dalsanex.vc.vo.Trade;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;

import backend.Backend;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** J25 buyer home: categories and brands, the trade area and its change, nearby shops. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Taken from the application in setUp; tests set its point or name before starting screens and
	 * read its trade id, name and point after a pick.
	 */
	Trade trade;

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	/** The app started, the buyer logged in, the home locating by itself (as on a first start). */
	@Before
	public void setUp() {
		Backend.state().reset();
		LogIn.as("13800000003", "", "");
		// Both flags start true because tests later check that picking a nearby area clears
		// isCheck and that a failed location clears GPS_LOCATION.
		GpsHelper.isCheck = true;
		GpsHelper.GPS_LOCATION = true;
		trade = ((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade();
	}

	static GridView grid(Activity home) {
		return (GridView) home.findViewById(R.id.hot_rum);
	}

	static List<String> cells(GridView grid) {
		// Each cell is bound with a null convertView, so it is freshly inflated; its text is read
		// in adapter order, and the "all" cell comes first.
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			l.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		return l;
	}

	static String title(Activity home) {
		return ((TextView) home.findViewById(R.id.header_title)).getText().toString();
	}

	/** The home after a common address was picked: AddressChangeActivity, CommonAddressActivity, MainActivity. */
	static MainActivity homeAfterCommonAddress(int row) {
		return start(MainActivity.class, commonAddress(row));
	}

	/** What CommonAddressActivity starts when an address is picked. */
	static Intent commonAddress(int row) {
		// Goes through the full chain: the change screen, its common-address field, then the list,
		// which must hold two seeded addresses. Row 0 leads to the home titled 中关村 and row 1 to
		// the one titled 王府井.
		AddressChangeActivity change = start(AddressChangeActivity.class, new Intent());
		change.findViewById(R.id.common_address_field).performClick();
		CommonAddressActivity common = next(change, CommonAddressActivity.class);
		final ListView list = (ListView) common.findViewById(R.id.common_address_list);
		Await.until("common addresses", () -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(row, null, list).performClick();
		// The Intent is returned instead of followed, so callers can start MainActivity
		// themselves, either through start or with a controller they keep.
		Intent i = shadowOf(common).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void theShopAndBuyerLauncherWithNoOneLoggedInOpensTheBuyerHome() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getUser_2().loginOut();
		// With no one logged in, the home locates from this point; the nearest area, 中关村, becomes
		// its title.
		trade.setGPSPoint(116.3170, 39.9845);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dalsanex.vc");
		// The launcher intent must resolve through the manifest to MainActivity, so starting that
		// activity directly opens what the launcher would.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).stream()
				.anyMatch(r -> r.activityInfo.name.equals(MainActivity.class.getName())));
		final MainActivity home = start(MainActivity.class, launcher);
		// grid(home) may still be null when first polled, so the condition checks that before
		// reading the adapter.
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		assertEquals("中关村", title(home));
	}

	@Test
	public void theHomeListsCategoriesAndBrandsFromTheServerAndABrandOpensItsResults() {
		final MainActivity home = homeAfterCommonAddress(1);
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		assertEquals("王府井", title(home));
		assertEquals("[全部, 茅台, 五粮液, 洋河]", cells(grid(home)).toString());
		// No wait follows the tab click: the grid is expected to switch to the red-wine brands at
		// once, with the tab's arrow shown and the other tab's arrow hidden.
		home.findViewById(R.id.ll_tab_line_hongjiu).performClick();
		assertEquals("[全部, 张裕, 长城]", cells(grid(home)).toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_tab_line_hongjiuarror).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_tab_line_baijiuarror).getVisibility());

		// Cell 1 is the first brand after "all"; its brand id, 21, is passed to the results
		// screen.
		grid(home).getAdapter().getView(1, null, grid(home)).performClick();
		SearchResultMainActivity result = next(home, SearchResultMainActivity.class);
		assertEquals("21", result.getIntent().getStringExtra("brand"));
		// The results list is wrapped in a PullToRefreshListView, so the inner ListView holds the
		// adapter; its items are Maps keyed by field name.
		final ListView list = ((PullToRefreshListView) result.findViewById(R.id.search_result_list)).getRefreshableView();
		Await.until("results", () -> list.getAdapter().getCount() == 1);
		assertEquals("张裕解百纳干红 750ml", ((Map<?, ?>) list.getAdapter().getItem(0)).get("content_name"));
	}

	@Test
	public void theNearbyTradeAreasComeNearestFirstAndAPickedOneBecomesTheTradeArea() {
		trade.setGPSPoint(116.3170, 39.9845);
		AddressChangeActivity change = start(AddressChangeActivity.class, new Intent());
		final GridView near = (GridView) change.findViewById(R.id.hot_words_rum);
		// Five nearby areas are expected, ordered nearest to the point first.
		Await.until("nearby trade areas", () -> near.getAdapter().getCount() == 5);
		assertEquals("[中关村, 五道口, 王府井, 三里屯, 国贸]", cells(near).toString());
		// Picking index 1 (五道口) finishes the change screen and writes area 302 and its point into
		// trade.
		near.getAdapter().getView(1, null, near).performClick();
		assertTrue(change.isFinishing());
		assertEquals("五道口", trade.getTrade_name());
		assertEquals("302", trade.getTrade_id());
		// X holds the longitude; the same 116.3380 is the 五道口 shop's longitude in the map test.
		assertEquals(116.3380, trade.getPoint().getX(), 1e-9);
		// The pick switches automatic locating off.
		assertFalse(GpsHelper.isCheck);
	}

	@Test
	public void anAddressFoundBySearchBecomesTheTradeAreaOfTheHome() {
		AddressChangeActivity change = start(AddressChangeActivity.class, new Intent());
		change.findViewById(R.id.search_edit).performClick();
		SearchMainActivity search = next(change, SearchMainActivity.class);
		((TextView) search.findViewById(R.id.search_edit)).setText("三里屯");
		// The suggestion list fills after the typed text changes, from an asynchronous reply, so
		// its count is polled.
		final ListView tips = (ListView) search.findViewById(R.id.search_text_change_list);
		Await.until("addresses", () -> tips.getAdapter().getCount() == 1);
		View row = tips.getAdapter().getView(0, null, tips);
		assertEquals("北京市朝阳区三里屯", ((TextView) row.findViewById(R.id.search_list_item_text)).getText().toString());
		// Tapping the suggestion sets area 305 and its latitude 39.9375 (Y), then starts the home
		// for it.
		row.findViewById(R.id.search_list_item_text).performClick();
		assertEquals("305", trade.getTrade_id());
		assertEquals(39.9375, trade.getPoint().getY(), 1e-9);
		final MainActivity home = next(search, MainActivity.class);
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		assertEquals("三里屯", title(home));
	}

	@Test
	public void locatingAgainTakesTheTradeAreaNearestToThePosition() {
		// The controller is kept so the home can later be paused and resumed as if the user came
		// back to it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, commonAddress(0)).setup();
		final MainActivity home = c.get();
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		assertEquals("中关村", title(home));

		// The new point is next to area 305's latitude of 39.9375, so locating again should choose
		// 三里屯.
		trade.setGPSPoint(116.4560, 39.9370);
		home.findViewById(R.id.header_title).performClick();
		AddressChangeActivity change = next(home, AddressChangeActivity.class);
		// Choosing to locate finishes the change screen; the lifecycle steps below replay
		// returning to the home, which is when it locates again.
		change.findViewById(R.id.gps_field).performClick();
		assertTrue(change.isFinishing());
		c.pause().stop().restart().start().resume();
		// Locating answers asynchronously, so the test waits for the trade id before checking the
		// title.
		Await.until("located", () -> "305".equals(trade.getTrade_id()));
		assertEquals("三里屯", title(home));
	}

	@Test
	public void whereNoTradeAreaIsNearTheHomeSaysSoAndOpensTheTradeAreaChoice() {
		trade.setTrade_name("中关村");
		// No seeded trade area lies near this point, so locating must fail.
		trade.setGPSPoint(87.6168, 43.8256);
		// The "trade" extra set to true makes this home start by locating instead of using the
		// stored trade name.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("trade", true)).setup().get();
		Await.until("location failed", () -> "定位失败，请选择您所在的商圈".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the home shows the toast, opens the area choice, hides its title and clears
		// GPS_LOCATION.
		assertEquals(AddressChangeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, home.findViewById(R.id.header_title).getVisibility());
		assertFalse(GpsHelper.GPS_LOCATION);
	}

	@Test
	public void theAllCellOfATabListsTheWholeCategory() {
		final MainActivity home = homeAfterCommonAddress(0);
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		home.findViewById(R.id.ll_tab_line_hongjiu).performClick();
		// Cell 0 is the "all" cell of the red-wine tab; it lists the whole category, titled 红酒,
		// with two seeded wines.
		grid(home).getAdapter().getView(0, null, grid(home)).performClick();
		SearchResultMainActivity result = next(home, SearchResultMainActivity.class);
		assertEquals("红酒", result.getIntent().getStringExtra("title"));
		final ListView list = ((PullToRefreshListView) result.findViewById(R.id.search_result_list)).getRefreshableView();
		Await.until("red wines", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void aCellReusedFromTheAllCellTakesTheColourOfTheOtherCells() {
		final MainActivity home = homeAfterCommonAddress(0);
		Await.until("categories", () -> grid(home) != null && grid(home).getAdapter().getCount() == 4);
		GridView g = grid(home);
		// Cell 0's view is passed as convertView for cell 1, the recycling a scrolling grid does;
		// it must end with the same text colour as a freshly inflated cell 1.
		TextView reused = (TextView) g.getAdapter().getView(1, g.getAdapter().getView(0, null, g), g);
		assertEquals(((TextView) g.getAdapter().getView(1, null, g)).getCurrentTextColor(), reused.getCurrentTextColor());
	}

	@Test
	public void anEmptyCategoryListLeavesTheGridEmpty() {
		// Emptying the table makes the category reply empty.
		Backend.state().table("categories").clear();
		final MainActivity home = homeAfterCommonAddress(0);
		// There is no count to poll for, so the test waits for all replies and then expects an
		// empty grid.
		Await.quiet();
		assertEquals(0, grid(home).getAdapter().getCount());
	}

	/** Taps the map at a point, as the map view projects it around its center. */
	static void tap(com.baidu.mapapi.map.MapView map, double lon, double lat, double centerLon, double centerLat) {
		// Degrees per pixel at zoom 14 with 256-pixel tiles: 360 / (256 × 16384) ≈ 0.0000858.
		double degPerPx = 360.0 / (256 * Math.pow(2, 14));
		// x moves right from the view's center with longitude; for example, 116.3380 around center
		// 116.3165 is 0.0215 / 0.0000858 ≈ 250 px right of center.
		float x = (float) (map.getWidth() / 2f + (lon - centerLon) / degPerPx);
		// Screen y grows downward, so a higher latitude gives a smaller y.
		float y = (float) (map.getHeight() / 2f - (lat - centerLat) / degPerPx);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a drag.
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theMapAfterAnAddressPickShowsThatAreasShops() {
		final MainActivity home = homeAfterCommonAddress(0);
		home.findViewById(R.id.map_icon).performClick();
		BaiduMapActivity map = next(home, BaiduMapActivity.class);
		final com.baidu.mapapi.map.MapView view = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapsView);
		// Shops appear as overlays once their reply arrives, so the test waits for the first one.
		Await.until("shops on the map", () -> !view.getOverlays().isEmpty());
		// A tap on a shop's point shows its name and its description, joined by a colon, in a
		// toast.
		tap(view, 116.3380, 39.9925, 116.3165, 39.9840);
		assertEquals("酒香居（五道口店）:老字号黄酒", ShadowToast.getTextOfLatestToast());
		// Tapping the center of the view hits the shop placed there.
		tap(view, 116.3165, 39.9840, 116.3165, 39.9840);
		assertEquals("名酒坊（中关村店）:正品名酒，一小时送达", ShadowToast.getTextOfLatestToast());
	}
}
