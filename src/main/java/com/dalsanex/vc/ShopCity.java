/*
 * Lists the cities under a province picked on an earlier screen and records the city chosen for
 * registration. onCreate reads the parent Brand from the "bList" extra and puts its auto_code into
 * params. If the network is available it runs getBrandTask, which fetches the cities off the main
 * thread and fills the BrandAdapter. Tapping a city writes the combined names and the city code
 * into the static Utils.address and Utils.auto, then opens RegisterActivity.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.adapter.BrandAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.util.ArrayList;

public class ShopCity extends BeanActivity {
	BrandAdapter adapter;
	HttpParamsHelper params = new HttpParamsHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button header_right_but = (Button) this.findViewById(R.id.header_right_but);
		header_right_but.setVisibility(View.GONE);
		
		Intent inte = this.getIntent();
		final Brand  province = (Brand) inte.getSerializableExtra("bList");//上级数据
		
		// Requires the "bList" extra; without it province is null and this line throws.
		params.put("auto_code", province.getAuto_code());
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new BrandAdapter(this);
		list.setAdapter(adapter);
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			// The query string is params.toString(), carrying only auto_code.
			getBrandTask task = new getBrandTask(adapter, params.toString());
			task.execute();
		} else {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
		}
		
		
		//跳转
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Brand brand = (Brand) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// Names are joined without a separator, e.g. "Guangdong" + "Shenzhen" gives
				// "GuangdongShenzhen"; the static fields stay set for RegisterActivity to read.
				Utils.address=province.getModules_name()+brand.getModules_name();
				Utils.auto=brand.getAuto_code();
				intent.setClass(ShopCity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int titleId() {
		return R.string.citys;
	}

	@Override
	protected int contentViewId() {
		return R.layout.brand;
	}

	/**
	 * The progress dialog is created when the task is built, on the UI thread, and is dismissed in
	 * onPostExecute.
	 */
	class getBrandTask extends AsyncTask<Void, Void, ArrayList<Brand>> {
		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(ShopCity.this);
		BrandAdapter mAdapter;
		String query;

		private getBrandTask(BrandAdapter adapter, String query) {
			super();
			this.mAdapter = adapter;
			this.query = query;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected ArrayList<Brand> doInBackground(Void... params) {
			ShopService ss = new ShopService();
			// Runs on a background thread, so the blocking ShopService call stays off the UI
			// thread.
			return ss.getCity(query);
		}

		@Override
		protected void onPostExecute(ArrayList<Brand> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The result list goes to the adapter as returned, after the dialog is closed.
			mAdapter.upDateEntries(result);
		}
	}
}
