/*
 * Shows the bank account that settlements are paid to. onCreate builds a query from the user's
 * name and MD5 password. If the network is up, getBankTask shows a progress dialog, fetches a Bank
 * through SettleService off the main thread and fills the bank, area, card number and holder name
 * fields. Without a network only a toast appears and the fields stay as laid out.
 */
package com.dalsanex.vc.settle;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.bean.Bank;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.service.SettleService;
import com.alberio.service.Utils;

/**
 * 收款账户: the bank account the settlements are paid to (from ShopSettledList).
 */
public class BankInfo extends BeanActivity {
	TextView bank;
	TextView address;
	TextView card;
	TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.header_right_but).setVisibility(View.GONE);
		bank = (TextView) findViewById(R.id.bank);
		address = (TextView) findViewById(R.id.address);
		card = (TextView) findViewById(R.id.card);
		name = (TextView) findViewById(R.id.name);

		// The whole query is turned into one string and handed to the task.
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("PWD", getUser_2().getMd5_pwd());
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			new getBankTask(params.toString()).execute();
		} else {
			Utils.toast(this);
		}
	}

	@Override
	protected int titleId() {
		return R.string.bank;
	}

	@Override
	protected int contentViewId() {
		return R.layout.bankinfo;
	}

	class getBankTask extends AsyncTask<Void, Void, Bank> {
		/**
		 * The dialog is made when the task is built in onCreate and is shown in onPreExecute.
		 */
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(BankInfo.this);
		String map;

		private getBankTask(String map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Bank doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute treats a null result as a failure.
			return new SettleService().getBankInfo(map);
		}

		@Override
		protected void onPostExecute(Bank result) {
			super.onPostExecute(result);
			// Dismissed before any check, so the dialog also closes on failure.
			progressDialog.dismiss();
			// The account number decides success; without it no field is written, even if other
			// fields came back.
			if (result == null || result.getContent_opnum() == null) {
				Utils.toast(BankInfo.this, "收款账户加载失败");
				return;
			}
			bank.setText(result.getContent_opbank());
			address.setText(result.getContent_oparea());
			card.setText(result.getContent_opnum());
			name.setText(result.getContent_opname());
		}
	}
}
