/*
 * Menu page for settlements. One tap opens the settled list (ShopSettledList). The other opens the
 * unsettled list (ShopNoSettle), with R.string.clearing sent as its "title". On every onResume,
 * getNumTask fetches a count through SettleService using the user's name and MD5 password and
 * writes it into num.
 */
package com.dalsanex.vc.settle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.bean.Msg;
import com.alberio.service.SettleService;

/**
 * 结算 (from the merchant menu): settled statements, and the unsettled orders with their count.
 */
public class ShopSettle extends BeanActivity {
	TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.header_right_but).setVisibility(View.GONE);
		num = (TextView) findViewById(R.id.num);
		findViewById(R.id.settled).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopSettle.this, ShopSettledList.class));
			}
		});
		findViewById(R.id.wait).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopSettle.this, ShopNoSettle.class);
				// The title is resolved to a string here and sent as the "title" extra.
				intent.putExtra("title", getString(R.string.clearing));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Fetching here rather than in onCreate refreshes the count each time the user returns
		// from a list.
		super.onResume();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		// With no network nothing is fetched and num keeps its last value; no toast is shown.
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			new getNumTask(params.toString()).execute();
		}
	}

	@Override
	protected int titleId() {
		return R.string.settle;
	}

	@Override
	protected int contentViewId() {
		return R.layout.settle;
	}

	class getNumTask extends AsyncTask<Void, Void, Msg> {
		String map;

		private getNumTask(String map) {
			this.map = map;
		}

		@Override
		protected Msg doInBackground(Void... params) {
			// Runs off the main thread with no progress dialog, so the count fills in silently.
			return new SettleService().getNum(map);
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// A null result leaves the previous count on screen.
			if (result != null) {
				num.setText(result.getNum());
			}
		}
	}
}
