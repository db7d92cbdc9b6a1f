/*
 * Shows a paged list of the logged-in user's orders fetched over HTTP. Page one loads on create
 * and on every resume, and the next page is requested when the list's last row is reached. Both
 * paths build a query from the user's name as ID and the page number, add single-login parameters,
 * and pass the URL to getAsyncData. Its handler either signs the user out or replaces or appends
 * rows in all_list and the adapter. The shared page field decides replace versus append, whether
 * the loading indicator shows, and how failures appear.
 */
package com.dalsanex.vc.sj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.dalsanex.adapter.OrderAdapter;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewUtil;
import com.dalsanex.vc.util.SingleLoginParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderActivity extends  Base_Activity  {

	OrderAdapter adapter;
	private String TAG = "OrderActivity";
	ListView list;
	ImageView img;
	/**
	 * Reset to 1 by initData and incremented by pullup; the async handler reads it to pick replace
	 * or append.
	 */
	int page = 1;
	LinearLayout ll_order_list_nooder;
	/**
	 * Rows handed to the adapter: replaced by a first page, extended by later pages.
	 */
	List<Map<String, Object>> all_list = new ArrayList<Map<String, Object>>();
	View nooder;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView right = (TextView) findViewById(R.id.header_right_but);
		right.setVisibility(View.GONE);
		img=(ImageView) findViewById(R.id.iv_order_noorder);
		adapter = new OrderAdapter(this);
		
		ll_order_list_nooder=(LinearLayout)findViewById(R.id.ll_order_list_nooder);
		// The placeholder layout is swapped with the list when the first page is empty or fails.
		setNooder(ll_order_list_nooder);
		
		list = (ListView) findViewById(R.id.list);
		ListViewUtil.initListView(list);
		list.setAdapter(adapter);
		// Each time the runnable passed to onLastRow runs, pullup asks for the following page.
		onLastRow(list, new Runnable() {
			public void run() {
				pullup();
			}
		});
		initData();
	}

	private void initData() {

		page = 1;
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("page", page);
		SingleLoginParams.singleParams(params);
		String url = IlpUrl.orders +params.toString();
		Log.i(TAG,">>>>"+url);
		getAsyncData(IlpUrl.orders +params.toString());
	}

	private void pullup() {
		// Incremented before the request, so after page 1 the first pull-up fetches page 2.
		page++;
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("page", page);
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		getAsyncData(IlpUrl.orders +params.toString());
	}


	private void getAsyncData(final String url) {
		// Only first-page loads show the loading indicator; the handler's finish() dismisses it.
		if (page == 1) {
			getLoading().loading();
		}
		AsyncHttpClient.getAsync(url, null, true, new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Appending "" turns any status value, numeric or not, into a string for the
				// comparison; on "-2" the stored preferences are cleared, the server message is
				// toasted and the login screen replaces this activity.
				if(result.getResult().get(0).containsKey("status")&&(result.getResult().get(0).get("status")+"").equals("-2")){		
					SharedPreferences sprefer= LoadingActivity.preferences;
					SharedPreferences.Editor edi=sprefer.edit();
					edi.clear();
					edi.commit();
					toast(result.getResult().get(0).get("msg")+"");
					Intent intent=new Intent(OrderActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();	
				}else{
					// The first result map's "order" entry may be null; later steps check for
					// that.
					List<Map<String, Object>> data = (List) result
							.getResult().get(0).get("order");
					// Only an empty first page shows the placeholder; an empty later page reaches
					// add_adapter, which toasts instead.
					if((!CheckUtil.isNotNull(data) || data.size()==0) && page==1){
						noDataDisPlay();
					}
					else{
						list.setVisibility(View.VISIBLE);
						nooder.setVisibility(View.GONE);
					}
					if (page == 1) {		
							load_adapter(data);
						} else {
							// 追加数据
							add_adapter(data);
						}
					}
				}

			@Override
			public void finish() {
				super.finish();
				getLoading().dimiss();
			}

			@Override
			public void fail() {
				super.fail();
				// A failed first page turns the placeholder into a retry button for the same URL,
				// while a failed later page only toasts.
				if(page==1){
					nooder.setClickable(true);
					list.setVisibility(View.GONE);
					nooder.setVisibility(View.VISIBLE);
					img.setBackgroundResource(R.drawable.dianji);
					nooder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getAsyncData(url);
						}
					});
				}else {
					toast("获取数据失败");
				}
			
			}

		});

	}

	private void load_adapter(List<Map<String, Object>> data) {

		if (CheckUtil.isNotNullList(data)) {
			// all_list now holds the response list itself, so later addAll calls extend that list.
			all_list = data;
			adapter.initData(all_list);
			adapter.notifyDataSetChanged();
		}
	}

	private void add_adapter(List<Map<String, Object>> data) {
		if (CheckUtil.isNotNullList(data)) {
			all_list.addAll(data);
			adapter.initData(all_list);
			adapter.notifyDataSetChanged();
		} else {
			toast("抱歉，没有找到相关信息！");
		}
	}
	private void noDataDisPlay(){
		nooder.setVisibility(View.VISIBLE);
		// Not clickable here, so the empty state offers no retry.
		nooder.setClickable(false);
		img.setBackgroundResource(R.drawable.no_list);
		list.setVisibility(View.GONE);
	}
	public void setNooder(View v){
		nooder=v;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Visibility is reset before reloading so a placeholder from an earlier response does not
		// linger.
		nooder.setVisibility(View.GONE);
    	list.setVisibility(View.VISIBLE);
		initData();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		default:
			break;
		}
	}

	@Override
	protected String titleId() {
		return "救援列表";	
	}

	@Override
	protected int contentViewId() {
		return R.layout.order;
	}

	

}
