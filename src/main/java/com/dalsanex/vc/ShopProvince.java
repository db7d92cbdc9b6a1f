/*
 * Shows a list of provinces, held as Brand objects, under the brand title. onCreate binds a
 * BrandAdapter to the list and hides the right header button. When a network is available it
 * starts getBrandTask, which fetches the list off the main thread and fills the adapter; without a
 * network it only shows a toast and the list stays empty. Tapping a row opens ShopCity with the
 * chosen Brand as the "bList" extra.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.adapter.BrandAdapter;
import com.alberio.service.ShopService;

import java.util.ArrayList;

/**
 * 品牌加载
 */
public class ShopProvince extends BeanActivity {

	public static String auto;
	public static String address;
	BrandAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new BrandAdapter(this);
		list.setAdapter(adapter);
		findViewById(R.id.header_right_but).setVisibility(View.GONE);
		if (TANetWorkUtil.isNetworkAvailable(ShopProvince.this)) {
			getBrandTask task = new getBrandTask(adapter);
			task.execute();
		} else
			Toast.makeText(ShopProvince.this, R.string.no_network,
					Toast.LENGTH_LONG).show();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// Reads the item through the list's own adapter, so the position maps onto the
				// adapter's current entries.
				Brand brand = (Brand) parent.getAdapter().getItem(position);
				Intent intent = new Intent();

				intent.putExtra("bList", brand);
				intent.setClass(ShopProvince.this, ShopCity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int titleId() {
		return R.string.brand;
	}

	@Override
	protected int contentViewId() {
		return R.layout.brand;
	}
	  class getBrandTask extends AsyncTask<Void, Void, ArrayList<Brand>>{
			
			/**
			 * The dialog is created when the task is built, on the main thread in onCreate, and
			 * shown in onPreExecute.
			 */
			CustomProgressDialog progressDialog = CustomProgressDialog
			.createDialog(ShopProvince.this);
			private BrandAdapter mAdapter;

			private getBrandTask(BrandAdapter adapter) {
				this.mAdapter = adapter;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.setMessage("正在加载中...");
				progressDialog.show();
			}
			
			@Override
			protected ArrayList<Brand> doInBackground(Void... params) {
				// Runs on a background thread; the service result goes unchanged to onPostExecute.
				return new ShopService().getprovince();
			}
			
			@Override
			protected void onPostExecute(ArrayList<Brand> result) {
				super.onPostExecute(result);
				// On the main thread, dismisses the dialog before handing the list to the adapter.
				progressDialog.dismiss();
				mAdapter.upDateEntries(result);
			}
		}

}
