/*
 * Shows one shelf state of the user's products, chosen by ShopList.lType and filtered by
 * SelectShop.keyword, as a paged pull-to-refresh list, and moves the selected products to the
 * other shelf state. One HttpParamsHelper, params, is shared and changed by onCreate, onRefresh,
 * onLoadMore, the shelf button and offShopTask. Each request sends params.toString() as it is at
 * that moment. getShopTask fetches a page, appends it to all and hands the whole list to the
 * adapter. offShopTask sends the shelf change and then reloads page 1. The static bot and isSelect
 * let other code show or hide the bottom bar.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.MainActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.shopgl.listview.XListView;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Msg;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.adapter.ShopAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class ListSelect extends BeanActivity implements XListView.IXListViewListener{
	ShopAdapter adapter;
	
	XListView list;
	Button lose;
	HttpParamsHelper params = new HttpParamsHelper();
	/**
	 * Current 1-based page. It is reset to 1 on refresh and on a shelf change, and incremented by
	 * load-more.
	 */
	int page = 1 ;
	/**
	 * Rows per page, sent as "row".
	 */
	int num = 10;
	RelativeLayout img;
	/**
	 * Shelf state being listed. "1" gives one button label and sends "0" on a shelf change; any
	 * other value does the opposite.
	 */
	String type;
	
	/**
	 * Static so the static isSelect can reach it; it holds the bar of the most recently created
	 * instance.
	 */
	static RelativeLayout bot;
	
	/**
	 * Every row loaded since the last reset, in page order; the adapter is always given this whole
	 * list.
	 */
	ArrayList<ShopMsg> all = new ArrayList<ShopMsg>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = (XListView) findViewById(R.id.xListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		
		ImageView select = (ImageView) findViewById(R.id.select);
		TextView title = (TextView) findViewById(R.id.header_title);
		img = (RelativeLayout)findViewById(R.id.img);
		
		title.setText("商品列表");
		bot = (RelativeLayout) findViewById(R.id.bot);
		Intent intent = getIntent();
		intent.getExtras();
		// The shelf state comes from ShopList.lType.
		type = ShopList.lType;
		
		Button back = (Button)findViewById(R.id.header_left_but);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setBackgroundResource(R.drawable.btn);
		rightbtn.setText("添加");

		rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ShopGL.isList = false;
				Intent intent = new Intent(ListSelect.this, AddShop.class);
				startActivity(intent);
				
			}
		});
		
		
		
		lose = (Button) findViewById(R.id.lose);
		// First query: credentials, shelf state, page size, page 1 and the search keyword.
		params.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
		params.put("proshelf", type);
		params.put("row", num);
		params.put("page", page);
		params.put("keyword", SelectShop.keyword);
		if(type.equals("1")){
			lose.setText("下架");
		}else{
			lose.setText("上架");
		}
		
		adapter = new ShopAdapter(ListSelect.this, 0);
		
		list.setAdapter(adapter);
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ShopGL.isList is set to true before opening SelectShop and to false before
				// opening AddShop.
				ShopGL.isList = true;
				Intent intent = new Intent(ListSelect.this, SelectShop.class);
				startActivity(intent);
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The clicked row's product id and name are passed to ShopDetails as "auto_id" and
				// "title".
				ShopMsg shop = (ShopMsg) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				UserHomeActivity.type=false;
				data.putString("auto_id", shop.getProduct_id());
				data.putString("title", shop.getContent_name());
				intent.putExtras(data);
				intent.setClass(ListSelect.this, ShopDetails.class);
				startActivity(intent);
			}

		}); 
		lose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ids are positions kept as strings. For example, positions "0" and "2" whose
				// entries have auto_ids 11 and 15 produce "11,15".
				Iterator<String> iter = ShopAdapter.getIds().iterator();
				String str = "";
				// Reset here so that the reload in offShopTask asks for page 1.
				page = 1;
				int i = 0;
				// Join the auto_ids of the checked rows with commas
				while (iter.hasNext()) {
				
				   if(i>0){
					   
					str += ",";
				}
				   str += adapter.getmEntries().get(Integer.valueOf(iter.next())).getAuto_id();
				
				i++;
				 }
				
				
				params.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
				params.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
				// Requests the opposite shelf state: type "1" sends "0", and any other type sends
				// "1".
				if(type.equals("1")){
					params.put("proshelf", "0");
				}else{
					params.put("proshelf", "1");
				}
				params.put("auto_id", str);
				// Computed before the selection is cleared. The selection is cleared and the rows
				// redrawn even when no request follows.
				boolean flag = !str.equals("") ;
				ShopAdapter.getIds().clear();
				adapter.notifyDataSetChanged();
				if (TANetWorkUtil.isNetworkAvailable(ListSelect.this)) {
					
					if(flag){
						offShopTask task = new offShopTask(params.toString());
						task.execute();
					}else{
						
						Toast.makeText(ListSelect.this, "选项不能为空",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ListSelect.this, R.string.no_network,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSelect.this, MainActivity.class);
				startActivity(intent);
				Utils.flag=false;
				finish();
			}
		});
		
		// First load, sent with the query built above.
		if (TANetWorkUtil.isNetworkAvailable(ListSelect.this)) {
			getShopTask task = new getShopTask(params.toString(), adapter);
			task.execute();
		} else {
			Toast.makeText(ListSelect.this, R.string.no_network,
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fetches one page with a snapshot of params and updates the list and the empty view.
	 */
	class getShopTask extends AsyncTask<Void, Void, ArrayList<ShopMsg>>{
		String map ;
		ShopAdapter mAdapter;
		private getShopTask(String map,ShopAdapter adapter){
			this.map = map;
			this.mAdapter = adapter;
		}
		/**
		 * Created with the task, on the thread that builds it, so that onPreExecute can show it.
		 */
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ListSelect.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}
		@Override
		protected ArrayList<ShopMsg> doInBackground(Void... arg0) {
			ShopService service = new ShopService();
			return service.getshopSell(map);
		}
		@Override
		protected void onPostExecute(ArrayList<ShopMsg> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The refresh and load-more indicators are stopped whatever the result.
			onLoad();
			// A null or empty page 1 hides the list and the bottom bar and shows the img
			// placeholder. An empty later page only shows a toast. Any other result is appended to
			// all.
			if ((result == null || result.size() == 0) && page==1 ) {
			
				list.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				bot.setVisibility(View.GONE);
				
			} else if (result == null || result.size() == 0) {
				Toast.makeText(ListSelect.this, "已返回最大数据", Toast.LENGTH_LONG).show();
			} else {
				all.addAll(result);
				mAdapter.upDateEntries(all);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends the shelf change for the joined auto_ids and then reloads the list.
	 */
	class offShopTask extends AsyncTask<Void, Void, Msg>{
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ListSelect.this);
		String map;
		private offShopTask(String map){
			this.map = map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}
		@Override
		protected Msg doInBackground(Void... arg0) {
			ShopService service = new ShopService();
			return service.offShop(map);
		}
		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Toast.makeText(ListSelect.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			// Cleared so that the reload replaces the rows instead of adding to them.
			all.clear();
			
			// Reloads page 1 of the list with proshelf set back to the current type. The other
			// keys, including auto_id, keep the values from the shelf-change request.
			params.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
			params.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
			params.put("proshelf", type);
			params.put("page", page);
			getShopTask task = new getShopTask(params.toString(), adapter);
			task.execute();
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	protected int titleId() {
		return R.string.list;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shoporder;
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and rebuilds the whole query. all is cleared before the
		// request, so the reply becomes the only data.
		page = 1;
		params.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
		params.put("proshelf", type);
		params.put("row", num);
		params.put("page", page);
		params.put("keyword", SelectShop.keyword);
		if(type.equals("1")){
			lose.setText("下架");
		}else{
			lose.setText("上架");
		}
		all.clear();
		if (TANetWorkUtil.isNetworkAvailable(ListSelect.this)) {
			getShopTask task = new getShopTask(params.toString(),adapter);
			task.execute();
		} else {
			// Offline: a toast is shown and the pull indicators are stopped, because no task will
			// call onLoad.
			Utils.toast(ListSelect.this);
			onLoad();
		}
		
	}

	@Override
	public void onLoadMore() {
	
		params.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
		params.put("proshelf", type);
		params.put("row", num);
		// Pre-increment: after page 1 this requests page 2.
		params.put("page", ++page);
		params.put("keyword", SelectShop.keyword);

		if(type.equals("1")){
			lose.setText("下架");
		}else{
			lose.setText("上架");
		}
		if (TANetWorkUtil.isNetworkAvailable(ListSelect.this)) {
			getShopTask task = new getShopTask(params.toString(), adapter );
			task.execute();
		} else {
			// The page was not loaded: the next load-more asks for it again.
			page--;
			Utils.toast(ListSelect.this);
			onLoad();
		}
		
	}
	/**
	 * Stops both XListView indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	/**
	 * A count of 0 hides the shared bottom bar; any other value shows it.
	 */
	public static void isSelect(int num){
		if(num == 0){
			bot.setVisibility(View.GONE);
		}else{
			bot.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Every key, not just back, opens MainActivity, clears Utils.flag and finishes this screen
	 * before the event goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent(ListSelect.this, MainActivity.class);
		ListSelect.this.startActivity(intent);
		Utils.flag=false;
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
}
