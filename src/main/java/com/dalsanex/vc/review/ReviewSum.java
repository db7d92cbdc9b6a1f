/*
 * Shows the shop's good, neutral and bad review counts and the good-review rate for a chosen
 * period, and hands a tapped category back to the caller. A spinner picks the period, and each
 * selection refetches the counts on a background task. Tapping a row stores the category and
 * period in static fields of LeftView, then finishes with result code 2, which the review list
 * reads.
 */
package com.dalsanex.vc.review;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.LeftView;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Msg;
import com.alberio.service.SettleService;
import com.alberio.service.Utils;

public class ReviewSum extends BeanActivity {

	TextView good;
	TextView mid;
	TextView bad;
	TextView rate;
	HttpParamsHelper params = new HttpParamsHelper();
	/**
	 * Period code sent as the time parameter: 0 until the spinner reports a selection, then 1 to 4
	 * for spinner positions 0 to 3.
	 */
	int time = 0;

	/**
	 * Labels for spinner positions 0 to 3; their order must match the position-to-code switch in
	 * SpinnerSelectedListener.
	 */
	private static final String[] timeLabels = new String[] { "近一个月", "近三个月",
			"近六个月", "进一年" };

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		good = (TextView) findViewById(R.id.good);

		Button right = (Button) findViewById(R.id.header_right_but);
		right.setVisibility(View.GONE);
		RelativeLayout goodLin = (RelativeLayout) findViewById(R.id.goodLin);
		RelativeLayout midLin = (RelativeLayout) findViewById(R.id.midLin);
		RelativeLayout badLin = (RelativeLayout) findViewById(R.id.badLin);

		goodLin.setOnClickListener(onRowClick);
		midLin.setOnClickListener(onRowClick);
		badLin.setOnClickListener(onRowClick);

		mid = (TextView) findViewById(R.id.mid);
		bad = (TextView) findViewById(R.id.bad);
		rate = (TextView) findViewById(R.id.rate);

		Spinner date = (Spinner) findViewById(R.id.date);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, timeLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		date.setAdapter(adapter);
		date.setOnItemSelectedListener(new SpinnerSelectedListener());

		initView(time);
	}

	private View.OnClickListener onRowClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.goodLin:// 好评单
				Intent intent = new Intent();
				LeftView.sort = "1";
				LeftView.time = time;
				// The intent carries no extras: the caller gets the sort and period through
				// LeftView's static fields, so they must be set before finishing.
				setResult(2, intent);
				finish();
				break;
			case R.id.midLin:// 中评单
				Intent intent2 = new Intent();
				LeftView.sort = "2";
				LeftView.time = time;
				setResult(2, intent2);
				finish();
				break;
			case R.id.badLin:// 差评单
				Intent intent3 = new Intent();
				LeftView.sort = "3";
				LeftView.time = time;
				setResult(2, intent3);
				finish();
				break;
			}

		}
	};

	/**
	 * Builds the request from the user's name and MD5 password, adding time only when period is
	 * non-zero; params is a field, and nothing here removes keys put by earlier calls.
	 */
	private void initView(int period) {
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		if (period != 0) {
			params.put("time", period);
		}
		if (TANetWorkUtil.isNetworkAvailable(this)) {// 刷新
			// The parameters are turned into a string now, so the task sends the values as they
			// stand at this call.
			getNum task = new getNum(params.toString());
			task.execute();
		} else {
			Utils.toast(ReviewSum.this);
		}

	}

	@Override
	protected int titleId() {
		return R.string.sum;
	}

	@Override
	protected int contentViewId() {
		return R.layout.reviewsum;
	}

	class getNum extends AsyncTask<Void, Void, Msg> {

		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(ReviewSum.this);
		String map;

		private getNum(String map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Msg doInBackground(Void... params) {
			SettleService service = new SettleService();

			return service.getReviewNum(map);
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On a null result the dialog is closed and the previous counts stay on screen.
			if (result != null) {
				good.setText(result.getGood());
				mid.setText(result.getCommon());
				bad.setText(result.getBad());
				rate.setText(result.getGood_rate());
			}
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Position plus one gives the period code: choosing the third label, position 2, sets
			// time to 3 and refetches.
			switch (position) {
			case 0:
				time = 1;
				initView(time);
				break;
			case 1:
				time = 2;
				initView(time);
				break;
			case 2:
				time = 3;
				initView(time);
				break;
			case 3:
				time = 4;
				initView(time);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
}
