/*
 * Drives the product search screens under Robolectric against an in-process backend: suggestions
 * while typing, paged and sorted results, the filter screens and the trade area. Tests seed extra
 * products, open a search either through the home screen or straight from the extras a suggestion
 * would send, and wait with Await for asynchronous replies to reach the list adapters. Filter
 * screens return their picks through activity results that the tests deliver by hand with
 * receiveResult, so a pick reaches the results only after that call. The after-hook waits out
 * pending replies so none leaks into the next test.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.helper.GpsHelper;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;

import backend.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J26 search: suggestions while typing, results page by page, filters and the trade area. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		// Waits until every reply to this test's requests has been handled, so none reaches the
		// next test's screens.
		Await.quiet();
	}

	/**
	 * No LoadingActivity runs here, so its static preferences field is filled directly for screens
	 * that read it; the backend state is reset before each test.
	 */
	@Before
	public void setUp() {
		Backend.state().reset();
		LoadingActivity.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("alberio", 0);
		GpsHelper.isCheck = true;
	}

	/**
	 * Twelve more products whose names hold "茅台王子酒", so its results take two pages of ten: the
	 * best selling is 礼盒11, the cheapest 茅台王子酒 (the only one below 100), the dearest 礼盒1.
	 */
	static void moreProducts() {
		// Prices and sales are chosen to make sorting checkable: n=0 costs 99 and sells 10, n=1
		// costs 149 and sells 11, down to n=11 at 139 and 21 sold.
		for (int n = 0; n < 12; n++) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("content_name", n == 0 ? "茅台王子酒" : "茅台王子酒 礼盒" + n);
			p.put("auto_code", "1001");
			p.put("brand", "11");
			p.put("content_preprice", "" + (n == 0 ? 99 : 150 - n));
			p.put("content_degree", "53");
			p.put("sales", "" + (10 + n));
			p.put("publish", "1");
			Backend.state().insert("products", p);
		}
	}

	/**
	 * Only Map items are counted, so adapter entries that are not products are left out of the
	 * names.
	 */
	static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) l.add("" + ((Map<?, ?>) item).get("content_name"));
		}
		return l;
	}

	/**
	 * The pull-to-refresh widget wraps the ListView that holds the adapter, and its inner list
	 * view is returned.
	 */
	static ListView results(SearchResultMainActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.search_result_list)).getRefreshableView();
	}

	/** Scrolls to the last row and pulls the list up past the release distance. */
	static void pullUp(SearchResultMainActivity a) {
		// The list must first show its last row, and the looper must lay it out, before an upward
		// drag counts as a pull for the next page.
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.search_result_list);
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// The touch starts 5 px above the bottom and moves up 40 then 400 px, passing the release
		// distance before the up event.
		float y = pull.getHeight() - 5;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 400, 0));
	}

	/**
	 * Needs the twelve extra products so that the name's results fill a first page of ten and a
	 * second page of two.
	 */
	@Test
	public void typingShowsSuggestionsAndAPickedOneListsItsResultsPageByPage() {
		moreProducts();
		LogIn.as("13800000003", "", "");
		final MainActivity home = HomeTest.homeAfterCommonAddress(0);
		home.findViewById(R.id.search_edit).performClick();
		SearchMainActivity search = next(home, SearchMainActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("王子");
		final ListView tips = (ListView) search.findViewById(R.id.search_text_change_list);
		// Suggestions arrive asynchronously; the wait ends when the list holds ten of them.
		Await.until("suggestions", () -> tips.getAdapter().getCount() == 10);
		View first = tips.getAdapter().getView(0, null, tips);
		assertEquals("茅台王子酒", ((TextView) first.findViewById(R.id.search_list_item_text)).getText().toString());
		first.findViewById(R.id.search_list_item_text).performClick();
		Intent i = shadowOf(search).getNextStartedActivity();
		// The picked suggestion starts the results with the keyword as its params extra.
		assertEquals("&keyword=茅台王子酒", i.getStringExtra("params"));

		SearchResultMainActivity result = start(SearchResultMainActivity.class, i);
		final ListView list = results(result);
		Await.until("first page", () -> list.getAdapter().getCount() == 10);
		for (String n : names(list)) assertTrue(n, n.startsWith("茅台王子酒"));
		pullUp(result);
		// The second page adds the last two products, bringing the list to twelve.
		Await.until("second page", () -> names(list).size() == 12);
	}

	/**
	 * Runs the pull without a network, so the page request fails and the footer indicator must
	 * still hide.
	 */
	@Test
	public void aPullUpWithNoNetworkEndsItsIndicator() {
		moreProducts();
		SearchResultMainActivity result = resultsFor("茅台王子酒");
		final ListView list = results(result);
		Await.until("first page", () -> list.getAdapter().getCount() == 10);
		final PullToRefreshListView pull = (PullToRefreshListView) result.findViewById(R.id.search_result_list);
		// The footer indicator is the pull widget's last child.
		final View footer = pull.getChildAt(pull.getChildCount() - 1);
		Screens.offline(() -> {
			pullUp(result);
			// The footer shows as soon as the pull is released, before the refused connection
			// returns.
			assertEquals(View.VISIBLE, footer.getVisibility());
			Await.until("the indicator ended", () -> footer.getVisibility() == View.GONE);
		});
	}

	@Test
	public void aTypedNameSearchedFromTheKeyboardListsItsResults() {
		LogIn.as("13800000003", "", "");
		final MainActivity home = HomeTest.homeAfterCommonAddress(0);
		home.findViewById(R.id.search_edit).performClick();
		SearchMainActivity search = next(home, SearchMainActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search_edit);
		box.setText("干红");
		// The keyboard's search action starts the results without a suggestion being picked.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = results(next(home, SearchResultMainActivity.class));
		Await.until("results", () -> names(list).size() == 2);
		assertEquals("[张裕解百纳干红 750ml, 长城赤霞珠干红 750ml]", names(list).toString());
	}

	/** The results as a picked suggestion opens them (SearchMainActivity's extras). */
	static SearchResultMainActivity resultsFor(String name) {
		// Titles longer than 10 characters are cut to 10 plus "...": "飞天茅台 53度 500ml" (14
		// characters) becomes "飞天茅台 53度 5...", while "茅台王子酒" stays whole.
		Intent i = new Intent().putExtra("title", name.length() > 10 ? name.substring(0, 10) + "..." : name)
				.putExtra("params", "&keyword=" + name);
		return start(SearchResultMainActivity.class, i);
	}

	/** The row at position as the list shows it. */
	static View shown(ListView list, int position) {
		// Children exist only for visible rows, so the position is offset by the first visible one
		// and may give null when the row is off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void aFilterPickedOnTheFilterScreensNarrowsTheResults() {
		moreProducts();
		SearchResultMainActivity result = resultsFor("茅台王子酒");
		final ListView list = results(result);
		Await.until("results", () -> list.getAdapter().getCount() == 10);

		// The header's right button opens the filter screen, whose result is later delivered back
		// to the results by hand.
		result.findViewById(R.id.header_right_but).performClick();
		Intent toFilter = shadowOf(result).getNextStartedActivity();
		FilterActivity filter = start(FilterActivity.class, toFilter);
		final ListView rows = (ListView) filter.findViewById(R.id.filter_list);
		// Waits for two rows and for row 1 to be laid out, since shown returns null until then.
		Await.until("filter rows", () -> rows.getAdapter().getCount() == 2 && shown(rows, 1) != null);
		assertEquals("价格", ((TextView) shown(rows, 1).findViewById(R.id.text)).getText().toString());
		shown(rows, 1).performClick();

		Intent toOptions = shadowOf(filter).getNextStartedActivity();
		FilterListActivity options = start(FilterListActivity.class, toOptions);
		ListView opts = (ListView) options.findViewById(R.id.filter_list);
		assertEquals(4, opts.getAdapter().getCount());
		// The looper lays out the option rows so that shown can reach row 0.
		ShadowLooper.idleMainLooper();
		shown(opts, 0).performClick();
		assertTrue(options.isFinishing());
		shadowOf(filter).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
		// The picked option's label shows on the price row once the result has been delivered to
		// the filter screen.
		assertEquals("100元以下", ((TextView) shown(rows, 1).findViewById(R.id.value)).getText().toString());

		filter.findViewById(R.id.header_right_but).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(result).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// Of the seeded products only the one priced 99 falls under 100, so one row remains.
		Await.until("narrowed", () -> names(list).size() == 1);
		assertEquals("茅台王子酒", names(list).get(0));

		((ApplicationInfor) RuntimeEnvironment.getApplication()).getTrade().setTrade_id("306");
		final ListView far = results(resultsFor("飞天茅台 53度 500ml"));
		Await.until("results at 陆家嘴", () -> far.getAdapter().getCount() == 1);
		assertEquals("the trade area narrows the shops that sell a result", 0, shops(far, 0));
	}

	/** The filter screen as a search opens it, its rows loaded. */
	static ListView filterRows(FilterActivity filter) {
		final ListView rows = (ListView) filter.findViewById(R.id.filter_list);
		Await.until("filter rows", () -> rows.getAdapter().getCount() == 2 && shown(rows, 1) != null);
		return rows;
	}

	/**
	 * A filter screen opened again starts from empty values and does not keep the previous
	 * screen's picks.
	 */
	@Test
	public void aFilterScreenOpenedAgainShowsNoneOfTheLabelsItDoesNotSend() {
		FilterActivity filter = start(FilterActivity.class, new Intent());
		ListView rows = filterRows(filter);
		shown(rows, 1).performClick();
		Intent toOptions = shadowOf(filter).getNextStartedActivity();
		FilterListActivity options = start(FilterListActivity.class, toOptions);
		ShadowLooper.idleMainLooper();
		shown((ListView) options.findViewById(R.id.filter_list), 0).performClick();
		shadowOf(filter).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
		assertEquals("100元以下", ((TextView) shown(rows, 1).findViewById(R.id.value)).getText().toString());

		ListView again = filterRows(start(FilterActivity.class, new Intent()));
		assertEquals("", ((TextView) shown(again, 1).findViewById(R.id.value)).getText().toString());
	}

	/** Picks option {@code i} of row {@code row} (city, area, trading area) of the trade area filter. */
	static void pickPlace(AddrFilterActivity filter, ListView rows, int row, int i) {
		shown(rows, row).performClick();
		Intent toOptions = shadowOf(filter).getNextStartedActivity();
		AddrFilterListActivity options = start(AddrFilterListActivity.class, toOptions);
		ShadowLooper.idleMainLooper();
		shown((ListView) options.findViewById(R.id.filter_list), i).performClick();
		shadowOf(filter).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
	}

	/**
	 * Picking area and trading area requires a city first, so the rows are filled in order 0, 1, 2
	 * before the city is changed.
	 */
	@Test
	public void anotherCityClearsTheAreaAndTradingAreaPickedInTheFirst() {
		AddrFilterActivity filter = start(AddrFilterActivity.class, new Intent());
		final ListView rows = (ListView) filter.findViewById(R.id.filter_list);
		Await.until("the rows", () -> rows.getAdapter().getCount() == 3 && shown(rows, 2) != null);
		pickPlace(filter, rows, 0, 0);
		pickPlace(filter, rows, 1, 0);
		pickPlace(filter, rows, 2, 0);
		assertEquals("中关村", ((TextView) shown(rows, 2).findViewById(R.id.value)).getText().toString());
		// Picking the second city clears the area and trading area values chosen under the first.
		pickPlace(filter, rows, 0, 1);
		assertEquals("上海市", ((TextView) shown(rows, 0).findViewById(R.id.value)).getText().toString());
		assertEquals("", ((TextView) shown(rows, 1).findViewById(R.id.value)).getText().toString());
		assertEquals("", ((TextView) shown(rows, 2).findViewById(R.id.value)).getText().toString());
	}

	/**
	 * Counts the entries in the "shop" list of the product map at that adapter row.
	 */
	@SuppressWarnings("unchecked")
	static int shops(ListView list, int row) {
		return ((List<Object>) ((Map<String, Object>) list.getAdapter().getItem(row)).get("shop")).size();
	}

	/**
	 * Results open sorted by sales, so the best seller (sales 21) leads; the first click on the
	 * price tab sorts up with the price-99 product first, and the second click sorts down with the
	 * 149 product first.
	 */
	@Test
	public void thePriceTabSortsByPriceUpThenDown() {
		moreProducts();
		SearchResultMainActivity result = resultsFor("茅台王子酒");
		final ListView list = results(result);
		Await.until("by sales", () -> list.getAdapter().getCount() == 10);
		assertEquals("茅台王子酒 礼盒11", names(list).get(0));
		android.view.ViewGroup tabs = (android.view.ViewGroup) result.findViewById(R.id.sort_line);
		tabs.getChildAt(1).performClick();
		Await.until("price up", () -> names(list).size() == 10 && names(list).get(0).equals("茅台王子酒"));
		tabs.getChildAt(1).performClick();
		Await.until("price down", () -> names(list).size() == 10 && names(list).get(0).equals("茅台王子酒 礼盒1"));
	}
}
