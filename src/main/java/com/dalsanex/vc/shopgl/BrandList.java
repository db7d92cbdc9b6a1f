/*
 * Shows the brand list: onCreate attaches an empty BrandAdapter and, if the network is up, runs
 * getBrandTask once to fetch brands off the UI thread and hand them to the adapter. Tapping a
 * brand sets UserHomeActivity.type and opens TypeList with the chosen Brand as the "bList" extra.
 * Without a network only a toast appears and the list stays empty, since nothing here tries again.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.adapter.BrandAdapter;
import com.alberio.service.ShopService;

import java.util.ArrayList;

/**
 * 品牌
 */
public class BrandList extends BeanActivity {
	/**
	 * Created in onCreate and passed to the task, which fills it when the fetch finishes.
	 */
	BrandAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new BrandAdapter(BrandList.this);
		list.setAdapter(adapter);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setVisibility(View.GONE);
		if (!TANetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(BrandList.this, R.string.no_network,
					Toast.LENGTH_LONG).show();
		} else {
			getBrandTask task = new getBrandTask(adapter);
			task.execute();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserHomeActivity.type = true;
				Brand mBrand = (Brand) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// This putExtra call compiles only because Brand is Serializable or Parcelable.
				intent.putExtra("bList", mBrand);
				intent.setClass(BrandList.this, TypeList.class);
				startActivity(intent);
			}
		});

	}

	class getBrandTask extends AsyncTask<Void, Void, ArrayList<Brand>> {

		/**
		 * Built when the task is constructed on the UI thread in onCreate, so the dialog exists
		 * before onPreExecute shows it.
		 */
		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(BrandList.this);

		BrandAdapter mAdapter;

		private getBrandTask(BrandAdapter adapter) {
			super();
			mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected ArrayList<Brand> doInBackground(Void... params) {

			return new ShopService().getBrands();
		}

		@Override
		protected void onPostExecute(ArrayList<Brand> result) {

			super.onPostExecute(result);
			// Runs on the UI thread, so the dialog can be closed and the adapter updated directly
			// here.
			progressDialog.dismiss();
			mAdapter.upDateEntries(result);

		}

	}

	@Override
	protected int titleId() {
		return R.string.brand;
	}

	@Override
	protected int contentViewId() {
		return R.layout.brand;
	}

}
