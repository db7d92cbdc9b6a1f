/*
 * Shows a paged, pull-to-refresh list of products filtered by the shelf value passed in the "type"
 * extra, fetching each page from ShopService on a background task. onCreate, onRefresh and
 * onLoadMore each rewrite the shared params helper (credentials, proshelf, row, page) and start a
 * getShopTask, whose rows are appended to the shared all list and handed to the adapter. The lose
 * button collects the rows checked in ShopAdapter's static id set and sends them with the opposite
 * proshelf value through offShopTask, which then reloads page 1. The static bot bar is toggled
 * through isSelect, and lType passes the current type to SelectShop.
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

public class ShopList extends BeanActivity implements XListView.IXListViewListener {
	XListView list;
	String type;
	HttpParamsHelper params = new HttpParamsHelper();
	ShopAdapter adapter;
	/**
	 * One-based page number; onRefresh, the lose button and offShopTask reset it to 1, and
	 * onLoadMore increments it before each request.
	 */
	int page = 1;
	/**
	 * Rows per page, sent as "row".
	 */
	int num = 10;
	 /**
	  * Holds every page fetched since the last reset, and the adapter always receives this whole
	  * list, so it must be cleared whenever page returns to 1.
	  */
	 ArrayList<ShopMsg> all = new  ArrayList<ShopMsg>();
	 RelativeLayout img;
	 /**
	  * Static so that isSelect can reach the bottom action bar without an instance; it holds the
	  * view set by the latest onCreate.
	  */
	 static RelativeLayout bot;
	 public static String lType;
	Button lose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list =(XListView) findViewById(R.id.xListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		ImageView select =(ImageView)findViewById(R.id.select);
		TextView title =(TextView)findViewById(R.id.header_title);
		img =(RelativeLayout)findViewById(R.id.img);
		title.setText("商品列表");
		bot=(RelativeLayout)findViewById(R.id.bot);
		Intent intent =getIntent();
		 // type is the proshelf filter: "1" labels the lose button to take items off the shelf,
		 // and any other value labels it to put them on.
		 type = intent.getExtras().getString("type");
		 Button back=(Button)findViewById(R.id.header_left_but);
		 Button rightbtn = (Button) findViewById(R.id.header_right_but);
			rightbtn.setBackgroundResource(R.drawable.btn);
			rightbtn.setText("添加");
			rightbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ShopGL.isList is a shared flag, set false on this path and true on the
					// select path.
					ShopGL.isList=false;
					  Intent  intent = new Intent(ShopList.this, AddShop.class);
					  startActivity(intent);
				}
			});
			lose=(Button)findViewById(R.id.lose);
		 // First request: credentials of the logged-in user, the shelf filter, 10 rows and page 1.
		 params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		 params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		params.put("proshelf", type);
		params.put("row", num);
		params.put("page", page);
		if (type.equals("1")) {
			lose.setText("下架");
		}else {
			lose.setText("上架");
		}
		adapter =new ShopAdapter(ShopList.this, 0);
		 list.setAdapter(adapter); 
		 select.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					ShopGL.isList=true;
					lType=type;
					Intent i=new Intent(ShopList.this, SelectShop.class);
					startActivity(i);
				}
			});
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopMsg shop=(ShopMsg)parent.getAdapter().getItem(position);
				Intent intent =new Intent();
				//表示商品列表标志
				UserHomeActivity.type=false;
				Bundle data=new Bundle();
				data.putString("auto_id", shop.getProduct_id());
				data.putString("title", shop.getContent_name());
				intent.putExtras(data);
				intent.setClass(ShopList.this, ShopDetails.class);
				startActivity(intent);
			}
		});
		 lose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				String prod_id="";
				page=1;
				// This local num shadows the page-size field and only counts joined ids so commas
				// go between them, e.g. checked rows with auto_ids 11 and 15 give "11,15".
				int num=0;
				// join the auto_ids of the checked rows with commas
				for(Iterator<String> iter=ShopAdapter.getIds().iterator();iter.hasNext();){
					 if(num++>0){
						 prod_id+=",";
					 }
					 // Each entry in the static set is a row position stored as a string, parsed
					 // back to index the adapter's entries.
					 prod_id+=adapter.getmEntries().get(Integer.valueOf(iter.next())).getAuto_id();
				}
				System.out.println();
				params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
				params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
				// Sends the opposite shelf state: a list of type "1" moves its items to "0", and
				// any other type moves them to "1".
				if (type.equals("1")) {
					params.put("proshelf", "0");
				}else {
					params.put("proshelf", "1");
				}
				params.put("auto_id", prod_id);
				boolean selected;
				if(!prod_id.equals("")){
					selected = true;
				}else{
					selected = false;
				}
				// The checks are cleared before the network and empty checks, so after either
				// toast the user must check the rows again.
				ShopAdapter.getIds().clear();
				adapter.notifyDataSetChanged();
				if(TANetWorkUtil.isNetworkAvailable(ShopList.this)){
				if(selected==true){
					offShopTask task = new offShopTask(params.toString());
					task.execute();
				}else{
					Toast.makeText(ShopList.this, "选项不能为空", Toast.LENGTH_SHORT).show();
				}  
			 }else{
				 Toast.makeText(ShopList.this, R.string.no_network, Toast.LENGTH_LONG).show();
			 }
			}
		});
		 back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// When Utils.flag is set, back opens MainActivity and clears the flag;
					// otherwise the activity finishes with result code 2.
					if (Utils.flag) {
						Intent intent = new Intent(ShopList.this,MainActivity.class);
						startActivity(intent);
						Utils.flag=false;
						finish();
					}else {
						Intent intent = new Intent();
						setResult(2,intent);
						ShopList.this.finish();
					}	
				}
			});
		 // Initial load; without network only a toast is shown and the list stays empty.
		 if(TANetWorkUtil.isNetworkAvailable(this) ){getShopTask task = new getShopTask(params.toString(), adapter);
			
			task.execute();}else{
				 Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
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
		// Checked positions would point at the wrong rows once the list is reloaded, so they are
		// dropped.
		ShopAdapter.getIds().clear();
		page=1;
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		 params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		 params.put("proshelf", type);
		 params.put("row", num);
		 params.put("page", page);
		 if (type.equals("1")) {
				lose.setText("下架");
			}else {
				lose.setText("上架");
			}
		// Without this, page 1 would be appended to the old pages.
		all.clear();
		if(TANetWorkUtil.isNetworkAvailable(this) ){
		getShopTask task = new getShopTask(params.toString(),adapter);
		task.execute();
		}else{
			// No task will run, so onLoad must stop the refresh header here.
			Utils.toast(this);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		ShopAdapter.getIds().clear();
		
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		 params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		 params.put("proshelf", type);
		 params.put("row", num);
		 // page is advanced before being written, so it holds the number being requested; the
		 // no-network branch undoes it.
		 params.put("page", ++page);
		 if (type.equals("1")) {
				lose.setText("下架");
			}else {
				lose.setText("上架");
			}
		 if(TANetWorkUtil.isNetworkAvailable(this) ){
			 getShopTask task = new getShopTask(params.toString(), adapter);
			 task.execute();
			 }else{
				 // The page was not loaded: the next load-more asks for it again.
				 page--;
				 Utils.toast(this);
				 onLoad();
			 }
	}
	
	/**
	 * Ends both pull animations; called after every fetch result and on each no-network path.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	/**
	 * Fetches one page in the background and applies it on the UI thread in onPostExecute.
	 */
	class getShopTask extends AsyncTask<Void, Void, ArrayList<ShopMsg>> {
		
         String map;
        ShopAdapter mAdapter;
         CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopList.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		private getShopTask(String map, ShopAdapter adapter) {
			this.map = map;
			mAdapter = adapter;
		}

		@Override
		protected ArrayList<ShopMsg> doInBackground(Void... arg0) {
			return  new ShopService().getshopSell(map);

		}

		@Override
		protected void onPostExecute(ArrayList<ShopMsg> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			onLoad();
			// Reads page when the task finishes: an empty or null first page hides the list and
			// bottom bar and shows the empty-state view, while an empty later page only toasts
			// that no more data exists and keeps the current rows.
			if ((result == null||result.size()==0)&&page==1) {
				 list.setVisibility(View.GONE);
				 img.setVisibility(View.VISIBLE);
				 bot.setVisibility(View.GONE);
			}else if(result==null||result.size()==0){
				Toast.makeText(ShopList.this,"已返回最大数据",Toast.LENGTH_LONG).show();
			}else{
				// For example, with 10 rows held and 10 new ones, all holds 20 and the adapter is
				// given all 20.
				all.addAll(result);
				mAdapter.upDateEntries(all);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 0 hides the bottom bar and any other value shows it; bot must already have been assigned by
	 * onCreate.
	 */
	public static void isSelect(int s){
		if (s==0) {
			bot.setVisibility(View.GONE);
		}else {
			bot.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sends the shelf change in the background, then starts a fresh first-page fetch.
	 */
	class offShopTask extends AsyncTask<Void, Void, Msg> {
        String map;
        CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopList.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		private offShopTask(String map) {
			this.map = map;
		}

		@Override
		protected Msg doInBackground(Void... arg0) {
			return new ShopService().offShop(map);
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Paging and the accumulated list are reset so the reloaded first page replaces the
			// old rows instead of adding to them.
			page=1;
			all.clear();
			Toast.makeText(ShopList.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
			params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
			// The reload filters by UserHomeActivity.proshelf, not by this screen's type.
			params.put("proshelf", UserHomeActivity.proshelf);
			params.put("row", num);
			params.put("page", page);
			getShopTask task = new getShopTask(params.toString(), adapter);
			task.execute();
			adapter.notifyDataSetChanged();
		}
	}

	
}
