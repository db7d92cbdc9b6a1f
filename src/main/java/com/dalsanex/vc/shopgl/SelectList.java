/*
 * Shows a paged list of shop items matching the keyword stored in SelectShop.keyword, loaded
 * through ShopService.getSelect, with pull-to-refresh and load-more. onCreate, onRefresh and
 * onLoadMore each refill the shared params with the user's name, password hash, row count, page
 * and keyword, then start a getOutshopTask. That task appends its result to the shared all list
 * and hands the list to the adapter. Tapping an item opens ShopDetails. The header button opens
 * AddShop and the search image opens SelectShop, both after setting ShopGL.isList to false.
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
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.shopgl.listview.XListView;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.adapter.ShopAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.util.ArrayList;

public class SelectList extends BeanActivity implements XListView.IXListViewListener {
	XListView list;
	HttpParamsHelper params = new HttpParamsHelper();
	/**
	 * Page sent to the server, starting at 1; onRefresh resets it to 1 and onLoadMore increments
	 * it before each request.
	 */
	int page = 1;
	/**
	 * Rows asked for per page.
	 */
	int num = 10;
	/**
	 * Every item loaded since the last refresh; each task appends its page here and passes the
	 * whole list to the adapter.
	 */
	ArrayList<ShopMsg> all = new ArrayList<ShopMsg>();
	ShopAdapter adapter;
	/**
	 * Empty-result view, shown in place of the list when the first page comes back empty.
	 */
	RelativeLayout img;
	RelativeLayout bot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = (XListView) findViewById(R.id.xListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		this.img = (RelativeLayout) findViewById(R.id.img);
		Intent intent = this.getIntent();
		intent.getExtras();
		// Every request carries the logged-in user's name and password hash.
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", this.num);
		params.put("page", this.page);
		// Appending an empty string turns a null keyword into the text "null" instead of a null
		// value.
		params.put("keyword", SelectShop.keyword + "");
		this.bot = (RelativeLayout) findViewById(R.id.bot);

		adapter = new ShopAdapter(this, 1);
		list.setAdapter(adapter);
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long arg3) {
				ShopMsg shop = (ShopMsg) parent.getAdapter().getItem(position);
				UserHomeActivity.type = true;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ShopDetails reads auto_id and title from these extras.
				bundle.putString("auto_id", shop.getAuto_id());
				bundle.putString("title", shop.getContent_name());
				intent.putExtras(bundle);
				intent.setClass(SelectList.this, ShopDetails.class);
				startActivity(intent);
			}
		});
		ImageView select = (ImageView) this.findViewById(R.id.select);
		Button rightbtn = (Button) this.findViewById(R.id.header_right_but);
		rightbtn.setBackgroundResource(R.drawable.btn);
		rightbtn.setText("添加");
		Button lose = (Button) this.findViewById(R.id.lose);
		lose.setVisibility(View.GONE);
		rightbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShopGL.isList = false;
				Intent intent = new Intent(SelectList.this, AddShop.class);
				startActivity(intent);
			}

		});
		select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShopGL.isList = false;
				Intent intent = new Intent(SelectList.this,SelectShop.class);
				startActivity(intent);

			}

		});
		// Without a network only a toast is shown, and the list stays empty until a refresh.
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getOutshopTask task = new getOutshopTask(
					this.params.toString(), adapter);
			task.execute();
		} else {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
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

	/**
	 * Loads one page in the background behind a progress dialog. The query is captured as a String
	 * when the task is built, so later changes to params do not alter it.
	 */
	class getOutshopTask extends AsyncTask<Void, Void, ArrayList<ShopMsg>> {
		String map;
		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(SelectList.this);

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
			ShopService service = new ShopService();
			return service.getSelect(this.map);

		}

		ShopAdapter mAdapter;

		@Override
		protected void onPostExecute(ArrayList<ShopMsg> result) {
			super.onPostExecute(result);
			System.out.println(result);

			// Stops the refresh or load-more indicator whatever the result.
			SelectList.this.onLoad();
			progressDialog.dismiss();
			// An empty first page hides the list and bottom bar and shows the empty view. An empty
			// later page, such as page 3 returning 0 items, keeps the loaded items and only shows
			// a toast.
			if ((result == null || result.size() == 0)
					&& SelectList.this.page == 1) {
				list.setVisibility(View.GONE);
				SelectList.this.img.setVisibility(View.VISIBLE);
				bot.setVisibility(View.GONE);
			} else {
				if (result != null && result.size() != 0) {
					// Appending keeps earlier pages on screen; onRefresh clears all before it asks
					// for page 1 again.
					all.addAll(result);
					this.mAdapter.upDateEntries(all);
				} else {
					Toast.makeText(SelectList.this, "已返回最大数据",
							Toast.LENGTH_LONG).show();
				}
				bot.setVisibility(View.GONE);
			}
			this.mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRefresh() {
		// A refresh always starts from the first page.
		this.page = 1;

		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", this.num);
		params.put("page", this.page);
		params.put("keyword", SelectShop.keyword + "");
		// Cleared so the new page 1 is not appended after the old pages.
		all.clear();
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getOutshopTask task = new getOutshopTask(
					this.params.toString(), adapter);
			task.execute();
		} else {
			Utils.toast(this);
			// No task will run, so the pull indicator is stopped here.
			this.onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2()
				.getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2()
				.getMd5_pwd());
		params.put("row", this.num);
		// Pre-increment: after page 1, the first load-more asks for page 2.
		params.put("page", ++this.page);
		params.put("keyword", SelectShop.keyword + "");
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			getOutshopTask task = new getOutshopTask(
					this.params.toString(), adapter);
			task.execute();
		} else {
			// The page was not loaded: the next load-more asks for it again.
			this.page--;
			Utils.toast(this);
			this.onLoad();
		}
	}

	/**
	 * Stops both the pull-to-refresh and load-more indicators and sets the shown refresh time.
	 * Called after every task and on the no-network paths.
	 */
	private void onLoad() {

		this.list.stopRefresh();

		this.list.stopLoadMore();

		this.list.setRefreshTime("刚刚");

	}
}
