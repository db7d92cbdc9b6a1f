/*
 * Paged shop list with two modes chosen by the "auto_code" extra: "lack" sends num=1 through
 * getshopSell, and any other value sends that code plus the "brand" extra through getTypeList. The
 * login name, MD5 password, row and page go into the shared params helper. Each load turns the
 * helper into a string for a getOutshopTask, whose results are appended to the list behind the
 * adapter. Pull-to-refresh resets to page 1 and clears that list, load-more moves to the next
 * page, and the header buttons set ShopGL.isList before opening AddShop or SelectShop.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.listview.XListView;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.adapter.ShopAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.util.ArrayList;

/**
 * 出售列表,缺货列表
 * 
 */
public class LackShopList extends BeanActivity implements XListView.IXListViewListener {

	ShopAdapter adapter;

	XListView list;
	RelativeLayout img, bot;

	/**
	 * Shared by onCreate, onRefresh and onLoadMore, each of which puts the same keys again before
	 * a request.
	 */
	HttpParamsHelper params = new HttpParamsHelper();

	/**
	 * page is the value sent as "page", starting at 1, and num is the value sent as "row", fixed
	 * at 10.
	 */
	int page = 1, num = 10;
	String code, brand;
	/**
	 * Holds every page received since the last refresh. The adapter is given this list, so a new
	 * page is added to the earlier ones instead of replacing them.
	 */
	ArrayList<ShopMsg> all = new ArrayList<ShopMsg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (XListView) findViewById(R.id.xListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		img = (RelativeLayout) findViewById(R.id.img);
		Intent intent = getIntent();
		// The starting intent must carry an "auto_code" string. If it is missing, code is null
		// and the code.equals checks throw.
		Bundle data = intent.getExtras();
		code = data.getString("auto_code");
		brand = data.getString("brand");
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", num);
		params.put("page", page);
		bot = (RelativeLayout) findViewById(R.id.bot);
		adapter = new ShopAdapter(this, 1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopMsg mShopMsg = (ShopMsg) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("auto_id", mShopMsg.getAuto_id());
				data.putString("title", mShopMsg.getContent_name());
				intent.putExtras(data);
				intent.setClass(LackShopList.this, ShopDetails.class);
				startActivity(intent);
			}
		});

		ImageView select = (ImageView) findViewById(R.id.select);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setBackgroundResource(R.drawable.btn);
		rightbtn.setText("添加");
		Button lose = (Button) findViewById(R.id.lose);
		lose.setVisibility(View.GONE);
		rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopGL.isList = false;
				Intent intent = new Intent(LackShopList.this, AddShop.class);
				startActivity(intent);
			}
		});
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopGL.isList = true;
				Intent intent = new Intent(LackShopList.this, SelectShop.class);
				startActivity(intent);
			}
		});

		if (!TANetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(LackShopList.this, R.string.no_network,
					Toast.LENGTH_LONG).show();
		} else {
			if (code.equals("lack")) {
				params.put("num", "1");

			} else {
				params.put("auto_code", code);
				params.put("brand", brand);
			}

			// params.toString() is taken now, so later changes to params do not affect this
			// request.
			getOutshopTask task = new getOutshopTask(params.toString(), adapter);
			task.execute();
		}

	}

	@Override
	protected int titleId() {
		return R.string.lack;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shoporder;
	}

	class getOutshopTask extends AsyncTask<Void, Void, ArrayList<ShopMsg>> {

		String map;

		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(LackShopList.this);

		ShopAdapter mAdapter;

		private getOutshopTask(String map, ShopAdapter adapter) {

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
		protected ArrayList<ShopMsg> doInBackground(Void... params) {

			// The mode is read from the activity's code, the same test used when building the
			// parameters.
			return code.equals("lack") ? new ShopService().getshopSell(map)
					: new ShopService().getTypeList(map);
		}

		@Override
		protected void onPostExecute(ArrayList<ShopMsg> result) {

			super.onPostExecute(result);
			System.out.println(result);
			// Stops whichever loading indicator started this load, for every outcome including an
			// empty result.
			onLoad();
			progressDialog.dismiss();
			// Worked cases: a null or empty first page hides the list and shows the img
			// placeholder. A non-empty page of any number is appended to all. An empty later page,
			// such as page 3 after two full pages, keeps the list and only shows a toast.
			if ((result == null || result.size() == 0) && page == 1) {
				list.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				bot.setVisibility(View.GONE);
			} else if (result != null && result.size() != 0) {
				all.addAll(result);
				mAdapter.upDateEntries(all);

			} else {
				Toast.makeText(LackShopList.this, "已返回最大数据",
						Toast.LENGTH_LONG).show();
			}
			// The bot layout is hidden after every load, whichever branch ran above.
			bot.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRefresh() {
		// Refresh starts over from page 1, and clearing all below makes the result replace the
		// list rather than extend it.
		page = 1;
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", num);
		params.put("page", page);
		if (code.equals("lack")) {
			params.put("num", "1");
		} else {
			params.put("auto_code", code);
			params.put("brand", brand);
		}
		all.clear();
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getOutshopTask task = new getOutshopTask(params.toString(), adapter);
			task.execute();
		} else {
			Utils.toast(this);

		}

	}

	@Override
	public void onLoadMore() {
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", num);
		// The page is incremented before use, so after the first load page 1 becomes 2 and the
		// request asks for page 2; the next call asks for 3.
		params.put("page", ++page);
		if (code.equals("lack")) {
			params.put("num", "1");
		} else {
			params.put("auto_code", code);
			params.put("brand", brand);
		}
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getOutshopTask task = new getOutshopTask(params.toString(), adapter);
			task.execute();
		} else {
			Utils.toast(this);
		}
	}

	/**
	 * Called from onPostExecute to close both the refresh and load-more indicators and set the
	 * shown refresh time label.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
}
