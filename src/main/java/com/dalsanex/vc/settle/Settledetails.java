/*
 * Shows one settlement statement. onCreate sends the user's name, MD5 password and the "auto_id"
 * extra to getDetailsTask. The task fetches a Settle through SettleService off the main thread and
 * writes its name, money, order count, status, start date and creation time into the header
 * fields. It then loads the statement's orders into the list adapter, which shows each order's
 * number, total and time. Without a network only a toast is shown.
 */
package com.dalsanex.vc.settle;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Modules;
import com.alberio.framework.bean.Settle;
import com.alberio.framework.view.BaseSimpleAdapter;
import com.alberio.service.SettleService;
import com.alberio.service.Utils;

/**
 * One settlement statement (extra "auto_id" from ShopSettledList): its figures and the orders it settles.
 */
public class Settledetails extends BeanActivity {
	/**
	 * Built with the activity and attached in onCreate; it has rows only after onPostExecute
	 * passes the statement's orders to it.
	 */
	private final BaseSimpleAdapter<Modules> adapter = new BaseSimpleAdapter<Modules>() {
		@Override
		public View setConvertView(int position, Modules item, View convertView, ViewGroup parent) {
			// Inflating with the parent but without attaching gives the row the list's layout
			// parameters without adding it twice.
			if (convertView == null) {
				convertView = LayoutInflater.from(Settledetails.this).inflate(R.layout.settlesub, parent, false);
			}
			((TextView) convertView.findViewById(R.id.sn)).setText(getString(R.string.content_sn) + item.getContent_sn());
			((TextView) convertView.findViewById(R.id.money)).setText("￥" + item.getContent_total());
			((TextView) convertView.findViewById(R.id.time)).setText(item.getCreate_time());
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.header_right_but).setVisibility(View.GONE);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);

		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		// The statement id comes from the launching screen's "auto_id" extra.
		params.put("auto_id", getIntent().getStringExtra("auto_id"));
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			new getDetailsTask(params.toString()).execute();
		} else {
			Utils.toast(this);
		}
	}

	@Override
	protected int titleId() {
		return R.string.sdetails;
	}

	@Override
	protected int contentViewId() {
		return R.layout.settledetails;
	}

	/**
	 * Writes text into one of this screen's views by id; the id must name a TextView, or the cast
	 * fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	class getDetailsTask extends AsyncTask<Void, Void, Settle> {
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(Settledetails.this);
		String map;

		private getDetailsTask(String map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Settle doInBackground(Void... params) {
			// Runs off the main thread; null is the only failure case handled below.
			return new SettleService().getSteDetails(map);
		}

		@Override
		protected void onPostExecute(Settle result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null) {
				Utils.toast(Settledetails.this, "结算单加载失败");
				return;
			}
			// The name object may be null, and then the field is left empty instead of throwing.
			setText(R.id.name, result.getName() == null ? "" : result.getName().getContent_name());
			// The amount is prefixed with ￥, e.g. 128.5 shows as "￥128.5".
			setText(R.id.money, "￥" + result.getContent_money());
			setText(R.id.num, result.getContent_ordersnum());
			setText(R.id.status, result.getContent_status());
			setText(R.id.starttime, result.getContent_startdate());
			setText(R.id.time, result.getCreate_time());
			// Hands the statement's orders to the list, which the adapter built above draws.
			adapter.reloadData(result.getModules_sub());
		}
	}
}
