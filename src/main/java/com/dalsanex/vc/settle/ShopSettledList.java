/*
 * Lists settlement records page by page in a pull-to-refresh XListView, with an optional month
 * filter picked in a date dialog. Every query reuses the shared params object: it sets ID, PWD,
 * row and page, plus time once a month is chosen, and starts a getSettleTask. That task calls
 * SettleService off the main thread and appends the rows to the shared all list. Refreshing or
 * picking a date resets page to 1 and clears all first; load-more advances page. Tapping a row
 * opens Settledetails with its auto_id, and the header button opens BankInfo.
 */
package com.dalsanex.vc.settle;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.shopgl.listview.XListView;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Settle;
import com.alberio.framework.bean.adapter.SettledAdapter;
import com.alberio.service.SettleService;
import com.alberio.service.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class ShopSettledList extends BeanActivity implements XListView.IXListViewListener {
	XListView list;
	RelativeLayout img;
	HttpParamsHelper params = new HttpParamsHelper();
	/**
	 * Page size, sent as row.
	 */
	int num = 10;
	/**
	 * One-based page number; onPostExecute uses page == 1 to tell an empty first page from an
	 * exhausted later page.
	 */
	int page = 1;
	SettledAdapter adapter;
	/**
	 * Every page loaded so far; the adapter is always handed the whole list.
	 */
	ArrayList<Settle> all = new ArrayList<Settle>();
	/**
	 * An empty string means no month filter; otherwise it holds year-month as built in onDateSet.
	 */
	String settledMonth = "";
	TextView date;
	private Calendar calendar = null;

	private static final int DATE_DIALOG = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (XListView) findViewById(R.id.list);
		final Button right = (Button) findViewById(R.id.header_right_but);
		right.setBackgroundResource(R.drawable.btn);
		right.setText("收款账户");
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		img = (RelativeLayout) findViewById(R.id.img);

		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		params.put("row", num);
		params.put("page", page);
		date = (TextView) findViewById(R.id.date);

		adapter = new SettledAdapter(this);
		list.setAdapter(adapter);

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(ShopSettledList.this, BankInfo.class);
				startActivity(intent);
			}
		});

		date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(DATE_DIALOG);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long rowId) {
				final Settle settle = (Settle) parent.getAdapter().getItem(position);
				final Intent intent = new Intent(ShopSettledList.this, Settledetails.class);
				intent.putExtra("auto_id", settle.getAuto_id());
				startActivity(intent);
			}
		});

		// The first page loads only when a network is available; otherwise a toast is shown and
		// nothing is fetched.
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getSettleTask task = new getSettleTask(params.toString(), adapter);
			task.execute();
		} else {
			Utils.toast(this);
		}

	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// Each time the dialog is created the calendar is reset, so the picker opens on the
			// current date.
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(final DatePicker dp, final int year, final int month, final int dayOfMonth) {

					// The picker's month is zero-based, so month 0 becomes "01" with zero padding.
					settledMonth = String.format("%d-%02d", year, month + 1);
					date.setText("结算日期：" + settledMonth);
					page = 1;

					params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
					params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
					params.put("row", num);
					params.put("page", page);
					// Once time is set it stays in the shared params, and every later query sends
					// it too.
					params.put("time", settledMonth);
					// The old rows are dropped so the new month's results replace them rather than
					// add to them.
					all.clear();
					if (TANetWorkUtil.isNetworkAvailable(ShopSettledList.this)) {
						getSettleTask task = new getSettleTask(params.toString(), adapter);
						task.execute();
					} else {
						Utils.toast(ShopSettledList.this);
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected int titleId() {
		return R.string.mysettle;
	}

	@Override
	protected int contentViewId() {
		return R.layout.settled;
	}

	@Override
	public void onRefresh() {
		page = 1;
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		params.put("row", num);
		params.put("page", page);
		// The month filter is added only after one has been picked.
		if (!settledMonth.equals("")) {
			params.put("time", settledMonth);
		}
		all.clear();
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getSettleTask task = new getSettleTask(params.toString(), adapter);
			task.execute();
		} else {
			Utils.toast(this);
			// No task runs, so the refresh indicator has to be stopped here.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		params.put("row", num);
		// Pre-increment, so the request asks for the page after the last one loaded.
		params.put("page", ++page);
		if (!settledMonth.equals("")) {
			params.put("time", settledMonth);
		}
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getSettleTask task = new getSettleTask(params.toString(), adapter);
			task.execute();
		} else {
			// The page was not loaded: the next load-more asks for it again.
			page--;
			Utils.toast(this);
			onLoad();
		}
	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	class getSettleTask extends AsyncTask<Void, Void, ArrayList<Settle>> {
		/**
		 * A new progress dialog is made for each task; it is shown before the fetch and dismissed
		 * once the result arrives.
		 */
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopSettledList.this);
		String map;
		SettledAdapter mAdapter;

		private getSettleTask(final String map, final SettledAdapter adapter) {
			this.map = map;
			mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected ArrayList<Settle> doInBackground(final Void... params) {
			final SettleService ss = new SettleService();
			// map holds the query string built from params when the task was created.
			return ss.getSettled(map);
		}

		@Override
		protected void onPostExecute(final ArrayList<Settle> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Stops both the refresh and load-more indicators, whichever started the task.
			onLoad();

			// Three cases: no rows on page 1 shows the empty image; rows on any page are appended
			// and shown; no rows on a later page shows a toast saying the maximum has been
			// returned.
			if ((result == null || result.size() == 0) && page == 1) {
				list.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			} else {
				if (result != null && result.size() != 0) {
					list.setVisibility(View.VISIBLE);
					img.setVisibility(View.GONE);
					all.addAll(result);
					mAdapter.upDateEntries(all);
				} else {
					Toast.makeText(ShopSettledList.this, "已返回最大数据", Toast.LENGTH_LONG).show();
				}
			}

			mAdapter.notifyDataSetChanged();

		}

	}

}
