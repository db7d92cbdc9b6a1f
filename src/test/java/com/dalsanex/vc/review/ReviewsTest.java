/*
 * Covers the merchant's customer reviews list and the ReviewSum figures over the four seeded
 * reviews. Each test resets the backend, clears the static sort and time on LeftView, logs in, and
 * opens ShopReviewList with the extras the menu passes. sum opens ReviewSum from the header
 * button, picks a period in its spinner and waits for the good, middle and bad counts. back then
 * feeds ReviewSum's result to the list, which reloads for that period and tab. The tests cover tab
 * counts and filters, opening the order behind a row, and a further page that has nothing more.
 */
package com.dalsanex.vc.review;

import static com.dalsanex.vc.Screens.rows;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alberio.framework.bean.Review;
import com.dalsanex.vc.Await;
import com.dalsanex.vc.LogIn;
import com.dalsanex.vc.R;
import com.dalsanex.vc.settle.ShopSettleDetails;
import com.dalsanex.vc.view.LeftView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * J20: reviews, opened from the merchant menu as LeftView does (sort "5", time "0"). The seeded merchant
 * 13800000002 has four reviews: 5 stars 4 days ago, 4 stars 18 days ago, 3 stars 38 days ago, 1 star 190 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void logIn() {
		Backend.state().reset();
		// sort and time are static on LeftView, so they are cleared here or one test's choice
		// would carry into the next.
		LeftView.sort = null;
		LeftView.time = 0;
		LogIn.as("13800000002", "", "");
	}

	static Review row(ListView list, int i) {
		// The adapter puts header rows first, so data item i sits at the header count plus i.
		return (Review) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static ShopReviewList open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopReviewList.class);
		intent.putExtra("sort", "5");
		intent.putExtra("time", "0");
		return Robolectric.buildActivity(ShopReviewList.class, intent).setup().get();
	}

	/** Opens ReviewSum from the list's header button, picks a period, waits for its figures. */
	static ReviewSum sum(ShopReviewList reviews, IntentForResult[] started, int period, String good, String mid, String bad) {
		reviews.findViewById(R.id.header_right_but).performClick();
		// The one-element array acts as an out parameter, because the caller needs the started
		// intent later for back.
		started[0] = shadowOf(reviews).getNextStartedActivityForResult();
		assertEquals(ReviewSum.class.getName(), started[0].intent.getComponent().getClassName());
		ReviewSum sum = Robolectric.buildActivity(ReviewSum.class, started[0].intent).setup().get();
		((Spinner) sum.findViewById(R.id.date)).setSelection(period);
		Await.until("figures", () -> {
			// Each poll advances the main looper 50 ms, so the spinner's selection and any delayed
			// posts run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return text(sum, R.id.good).equals(good) && text(sum, R.id.mid).equals(mid) && text(sum, R.id.bad).equals(bad);
		});
		return sum;
	}

	static void back(ShopReviewList reviews, ReviewSum sum, IntentForResult started) {
		assertTrue(sum.isFinishing());
		shadowOf(reviews).receiveResult(started.intent, shadowOf(sum).getResultCode(), shadowOf(sum).getResultIntent());
	}

	@Test
	public void badTabListsOnlyBadReviewsAndAPeriodPickedInReviewSumChangesFiguresAndList() {
		ShopReviewList reviews = open();
		ListView list = (ListView) reviews.findViewById(R.id.xListView);
		Await.until("counts in the tabs", () -> text(reviews, R.id.bad).equals("差评（1）"));
		assertEquals("全部（4）", text(reviews, R.id.all));
		assertEquals("好评（2）", text(reviews, R.id.good));
		assertEquals("中评（1）", text(reviews, R.id.midd));
		Await.until("all reviews", () -> rows(list) == 4);

		reviews.findViewById(R.id.badLin).performClick();
		Await.until("bad reviews", () -> rows(list) == 1);
		assertEquals("1", row(list, 0).getContent_star());
		assertEquals("202460900009", row(list, 0).getOrder_num());

		// six months: the middle review (38 days) counts, the bad one (190 days) does not
		IntentForResult[] started = new IntentForResult[1];
		ReviewSum sum = sum(reviews, started, 2, "2", "1", "0");
		// Two good reviews of the three counted in six months give 66%, so the rate is cut down
		// rather than rounded to 67.
		assertEquals("66%", text(sum, R.id.rate));
		sum.findViewById(R.id.midLin).performClick();
		back(reviews, sum, started[0]);
		// The reload uses the six-month period together with the middle tab, which leaves only the
		// 3-star review at 38 days.
		Await.until("middle reviews of six months", () -> rows(list) == 1 && "3".equals(row(list, 0).getContent_star()));

		// one month: no middle review
		sum = sum(reviews, started, 0, "2", "0", "0");
		assertEquals("100%", text(sum, R.id.rate));
		sum.findViewById(R.id.midLin).performClick();
		back(reviews, sum, started[0]);
		// An empty result hides the list and shows the empty image in its place.
		Await.until("no middle review in a month", () -> list.getVisibility() == View.GONE);
		// The empty image is R.id.img, the same panel the good tab hides again below.
		assertEquals(View.VISIBLE, reviews.findViewById(R.id.img).getVisibility());

		// the good tab of that month has reviews again: the list shows them and the empty panel goes
		reviews.findViewById(R.id.goodLin).performClick();
		// Switching tabs keeps the one-month period: its two good reviews, at 4 and 18 days, show
		// again.
		Await.until("good reviews of a month", () -> list.getVisibility() == View.VISIBLE && rows(list) == 2);
		assertEquals(View.GONE, reviews.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void aReviewOpensTheOrderItWasWrittenFor() {
		ShopReviewList reviews = open();
		ListView list = (ListView) reviews.findViewById(R.id.xListView);
		Await.until("all reviews", () -> rows(list) == 4);
		int first = list.getHeaderViewsCount();
		// performItemClick takes adapter positions that include headers, so the first data row is
		// at the header count. The expected keyword is the order of the newest review.
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent intent = shadowOf(reviews).getNextStartedActivity();
		assertEquals(ShopSettleDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals("202460400004", intent.getStringExtra("keyword"));
		ShopSettleDetails order = Robolectric.buildActivity(ShopSettleDetails.class, intent).setup().get();
		ListView detail = (ListView) order.findViewById(R.id.detail_order);
		// The detail list appears only once its adapter is set, so both conditions are awaited
		// together.
		Await.until("the order", () -> detail.getVisibility() == View.VISIBLE && detail.getAdapter() != null);
		View top = (View) detail.getAdapter().getItem(0);
		assertEquals("订单号：202460400004", ((TextView) top.findViewById(R.id.line0)).getText().toString());
	}

	@Test
	public void aFurtherPageWithNothingMoreSaysSoAndKeepsTheRows() {
		ShopReviewList reviews = open();
		ListView list = (ListView) reviews.findViewById(R.id.xListView);
		Await.until("all reviews", () -> rows(list) == 4);
		ListAdapter rowsAndFooter = list.getAdapter();
		// The last adapter item is the load-more footer, and its view is clicked directly.
		rowsAndFooter.getView(rowsAndFooter.getCount() - 1, null, list).performClick();
		Await.until("nothing more", () -> "已返回最大数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getVisibility());
		// The further page that failed leaves the four rows already shown in place.
		assertEquals(4, rows(list));
	}
}
