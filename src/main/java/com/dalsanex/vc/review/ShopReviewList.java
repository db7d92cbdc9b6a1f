/*
 * Lists the shop's reviews in pages of ten, filtered by a tab (all, good, neutral or bad) and by
 * an optional period, and shows per-category counts in the tab labels. Tabs, pull-to-refresh and
 * the return from ReviewSum reset to page 1 and refetch, while load-more requests the next page.
 * Each page is fetched on a background task and appended to the shared reviews list that backs the
 * adapter. sortKey, page and time hold the current query and must stay in step with what was last
 * requested, because refresh and load-more rebuild the request from them.
 */
package com.dalsanex.vc.review;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.settle.ShopSettleDetails;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.shopgl.listview.XListView;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.LeftView;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Review;
import com.alberio.framework.bean.adapter.ReviewAdapter;
import com.alberio.service.SettleService;
import com.alberio.service.Utils;

import java.util.ArrayList;

public class ShopReviewList extends BeanActivity implements XListView.IXListViewListener {

	private LinearLayout allLin;
	private LinearLayout goodLin;
	private LinearLayout middLin;
	private LinearLayout badLin;
	private TextView all;
	private TextView good;
	private TextView midd;
	private TextView bad;
	XListView list;
	/**
	 * Rows per page, sent as row; page counts from 1 and is incremented before a load-more
	 * request.
	 */
	int num = 10;
	int page = 1;
	/**
	 * Current filter: null for all, or "1", "2", "3" for good, neutral and bad, matching the sort
	 * values ReviewSum writes to LeftView.
	 */
	String sortKey;
	ReviewAdapter adapter;
	RelativeLayout img;
	/**
	 * Copied from the static LeftView.time when the activity is constructed and when ReviewSum
	 * returns. 0 means no period filter.
	 */
	int time = LeftView.time;

	/**
	 * Accumulates every page fetched since the last reset; the whole list is handed to the adapter
	 * after each non-empty page.
	 */
	ArrayList<Review> reviews = new ArrayList<Review>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ReviewAdapter(ShopReviewList.this);
		list = (XListView) findViewById(R.id.xListView);
		img = (RelativeLayout) findViewById(R.id.img);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setAdapter(adapter);

		allLin = (LinearLayout) findViewById(R.id.allLin);
		goodLin = (LinearLayout) findViewById(R.id.goodLin);
		middLin = (LinearLayout) findViewById(R.id.middLin);
		badLin = (LinearLayout) findViewById(R.id.badLin);

		all = (TextView) findViewById(R.id.all);
		good = (TextView) findViewById(R.id.good);
		midd = (TextView) findViewById(R.id.midd);
		bad = (TextView) findViewById(R.id.bad);

		Intent intent = getIntent();
		// The sort extra picks the starting tab; an absent or unknown value falls through to the
		// all tab.
		String sort = intent.getStringExtra("sort");

		Button right = (Button) findViewById(R.id.header_right_but);
		right.setBackgroundResource(R.drawable.btn);
		right.setText("信用统计");

		initView(sort);
		initSum();

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopReviewList.this, ReviewSum.class);
				// onActivityResult looks only at the result code, where 2 means a category was
				// picked.
				startActivityForResult(intent, 1);

			}
		});

		allLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				all.setBackgroundResource(R.drawable.order_tab_select_bg);
				good.setBackgroundResource(R.drawable.order_tab_default_bg);
				midd.setBackgroundResource(R.drawable.order_tab_default_bg);
				bad.setBackgroundResource(R.drawable.order_tab_default_bg);
				// Each tab clears the accumulated rows and restarts at page 1 before fetching, so
				// results from the previous filter are not mixed in.
				reviews.clear();
				sortKey = null;
				page = 1;
				initData(null, 1, time);
			}
		});

		goodLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				good.setBackgroundResource(R.drawable.order_tab_select_bg);
				all.setBackgroundResource(R.drawable.order_tab_default_bg);
				midd.setBackgroundResource(R.drawable.order_tab_default_bg);
				bad.setBackgroundResource(R.drawable.order_tab_default_bg);
				reviews.clear();
				sortKey = "1";
				page = 1;
				initData("1", 1, time);
			}
		});

		middLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				midd.setBackgroundResource(R.drawable.order_tab_select_bg);
				good.setBackgroundResource(R.drawable.order_tab_default_bg);
				all.setBackgroundResource(R.drawable.order_tab_default_bg);
				bad.setBackgroundResource(R.drawable.order_tab_default_bg);
				reviews.clear();
				sortKey = "2";
				page = 1;
				initData("2", 1, time);
			}
		});

		badLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bad.setBackgroundResource(R.drawable.order_tab_select_bg);
				good.setBackgroundResource(R.drawable.order_tab_default_bg);
				midd.setBackgroundResource(R.drawable.order_tab_default_bg);
				all.setBackgroundResource(R.drawable.order_tab_default_bg);
				reviews.clear();
				sortKey = "3";
				page = 1;
				initData("3", 1, time);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the list view's own adapter at this position, and its
				// order number is passed as keyword to the settlement details screen.
				Review review = (Review) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getApplication(),
						ShopSettleDetails.class);
				intent.putExtra("keyword", review.getOrder_num());
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ReviewSum reports a chosen category with result code 2 and leaves the sort and period in
		// LeftView. The counts are refetched with initSum, and the list restarts at page 1 for
		// that category.
		if (resultCode == 2) {
			time = LeftView.time;
			reviews.clear();
			initSum();
			initView(LeftView.sort);
		}
	}

	/**
	 * Fetches the per-category totals without sort or time, so the tab counts cover all reviews
	 * whatever period is selected.
	 */
	private void initSum() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());

		getSum task = new getSum(params.toString());
		task.execute();
	}

	/**
	 * The page parameter shadows the field, so callers must keep the field in step themselves, as
	 * onLoadMore and the tab handlers do. Without a network the field goes back to the page before.
	 */
	private void initData(String sort, int page, int time) {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", num);
		params.put("page", page);
		if (sort != null) {
			params.put("sort", sort);
		}
		if (time != 0) {
			params.put("time", time);
		}

		if (TANetWorkUtil.isNetworkAvailable(this)) {// 刷新
			getReview task = new getReview(params.toString(), adapter);
			task.execute();
		} else {
			// The page was not loaded: the next load-more asks for it again.
			this.page = page - 1;
			Utils.toast(ShopReviewList.this);
			// For example, a failed first load leaves page at 0, so the next load-more increments
			// it to 1 and retries the first page; onLoad stops the pull indicators here because no
			// task will.
			onLoad();
		}

	}

	/**
	 * Every branch resets page to 1 but does not clear reviews. Callers that need a fresh list clear
	 * it first.
	 */
	private void initView(String sort) {
		if ("1".equals(sort)) {
			page = 1;
			sortKey = "1";
			good.setBackgroundResource(R.drawable.order_tab_select_bg);
			midd.setBackgroundResource(R.drawable.order_tab_default_bg);
			all.setBackgroundResource(R.drawable.order_tab_default_bg);
			bad.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("1", 1, time);
		} else if ("2".equals(sort)) {
			page = 1;
			sortKey = "2";
			midd.setBackgroundResource(R.drawable.order_tab_select_bg);
			good.setBackgroundResource(R.drawable.order_tab_default_bg);
			all.setBackgroundResource(R.drawable.order_tab_default_bg);
			bad.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("2", 1, time);
		} else if ("3".equals(sort)) {
			page = 1;
			sortKey = "3";
			bad.setBackgroundResource(R.drawable.order_tab_select_bg);
			good.setBackgroundResource(R.drawable.order_tab_default_bg);
			all.setBackgroundResource(R.drawable.order_tab_default_bg);
			midd.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData("3", 1, time);
		} else {
			page = 1;
			sortKey = null;
			all.setBackgroundResource(R.drawable.order_tab_select_bg);
			good.setBackgroundResource(R.drawable.order_tab_default_bg);
			midd.setBackgroundResource(R.drawable.order_tab_default_bg);
			bad.setBackgroundResource(R.drawable.order_tab_default_bg);
			initData(null, 1, time);
		}
	}

	@Override
	protected int titleId() {
		return R.string.review;
	}

	@Override
	protected int contentViewId() {
		return R.layout.reviewlist;
	}

	/**
	 * Fetches one page and, on the UI thread, appends it to reviews; an empty or null page means
	 * no data on page 1 but the end of the list on later pages.
	 */
	class getReview extends AsyncTask<Void, Void, ArrayList<Review>> {
		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(ShopReviewList.this);
		String map;
		ReviewAdapter mAdapter;

		private getReview(String map, ReviewAdapter adapter) {
			this.map = map;
			this.mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected ArrayList<Review> doInBackground(Void... params) {
			SettleService service = new SettleService();

			return service.getReview(map);
		}

		@Override
		protected void onPostExecute(ArrayList<Review> result) {
			super.onPostExecute(result);
			System.out.println(result);
			onLoad();
			progressDialog.dismiss();

			if (result == null || result.size() == 0) {
				// page is read when the task finishes, so it reflects the latest request. On page
				// 1 the list is replaced by the empty placeholder; otherwise the rows already
				// shown stay and a toast says the end was reached.
				if (page == 1) {
					list.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
					// 上拉加载时返回null后执行
					Toast.makeText(ShopReviewList.this, "已返回最大数据",
							Toast.LENGTH_LONG).show();
				}
			} else {
				list.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				reviews.addAll(result);
				// The adapter gets the whole accumulated list, not just this page, so reviews must
				// be cleared before a fresh first page.
				mAdapter.upDateEntries(reviews);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	class getSum extends AsyncTask<Void, Void, Review> {

		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(ShopReviewList.this);
		String map;

		private getSum(String map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Review doInBackground(Void... params) {
			SettleService service = new SettleService();

			return service.getreSum(map);
		}

		@Override
		protected void onPostExecute(Review result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Counts fill the tab labels in the form label (n); on a null result the labels keep
			// their earlier text.
			if (result != null) {
				all.setText("全部（" + result.getAll() + "）");
				good.setText("好评（" + result.getGood() + "）");
				midd.setText("中评（" + result.getAmong() + "）");
				bad.setText("差评（" + result.getBad() + "）");
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh keeps the current filter and period but drops loaded rows and starts again at
		// page 1.
		reviews.clear();
		page = 1;
		initData(sortKey, 1, time);
	}

	@Override
	public void onLoadMore() {
		// The field is incremented before the call, so with page 2 loaded the request asks for
		// page 3.
		initData(sortKey, ++page, time);
	}

	/**
	 * Called from both the task result and the offline path, so the list's refresh and load-more
	 * indicators stop either way and the refresh time label is set.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
}
