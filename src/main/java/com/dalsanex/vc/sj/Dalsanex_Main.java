/*
 * Runs the main screen: on creation it starts the PostPosition service, binds the views, starts a
 * Baidu location client and loads the company, car, driver and order details from the server.
 * Every server call here takes the same path: a loading dialog is shown, HttpParamsHelper builds
 * the query, SingleLoginParams.singleParams is applied, AsyncHttpClient sends it, and the first
 * result row goes to a method that reads "status" and "msg", where status "-2" clears the stored
 * login and opens LoginActivity. The busy or idle state, chosen in the header popup or sent by the
 * server, toggles the start flag so the inherited handler's runnable is posted at most once. Each
 * non-null location fix updates the shared trade and application GPS info and the address label,
 * and uploads the position through submit when longitude is nonzero.
 */
package com.dalsanex.vc.sj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.MD5;
import com.ilp.vc.sview.PullToRefreshView;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.service.PostPosition;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.HttpUrlsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.vo.Address;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.adapter.PopuAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class Dalsanex_Main extends Base_Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,SquareLayout.OnMainClickListener{
	private SquareLayout wait;
	private SquareLayout adr;
	private SquareLayout service;
	private SquareLayout more;
	// 弹出窗口
	private PopuAdapter mAdapter;
	private Button right;
	private TextView company;
	private TextView pai;
	private TextView name;
	private TextView is_order;
	private TextView tel;
	private TextView com_tel;//客服电话
	public static TextView myadr;//定位地址
	private Button call;//电话图标
	private TextView upadr;//上报位置
	/**
	 * Set to "1" or "0" by oks from the car's order_num; while still empty it behaves like "0", so
	 * the order screen gets the "no" extra instead of sn.
	 */
	private String is_no="";
	private String sn;
	/**
	 * True while the runnable is posted, so repeated idle responses do not post it a second time;
	 * cleared whenever a busy state removes it.
	 */
	private boolean start=false;
	private PopupWindow popupWindow;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Replaced on every location() call and set to null in onDestroy once stopped.
     */
    LocationClient mLocationClient = null;
    public LocationListenner locationListener = new LocationListenner();
    /**
     * Lets the new-order dialog appear once per stretch of nonzero order counts; reset when
     * order_num comes back as "0".
     */
    private boolean once=true;
    /**
     * Decides whether the next upload response's msg is toasted; ok clears it after one toast and
     * the manual upload button sets it again.
     */
    private boolean isToast=true;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//启动上报位置
		Intent start_location=new Intent(this,PostPosition.class);
		// The same service is stopped again in exit before the logout request is sent.
		startService(start_location);
		initView();
		
		//开启定位
		location();
		// Shows the last stored address until the first fix arrives, when Dispose overwrites it.
		myadr.setText(getTrade().getAddress());//定位地址
        wait.setOnMainClickListener(this);
        adr.setOnMainClickListener(this);
        service.setOnMainClickListener(this);
        more.setOnMainClickListener(this);
        findViewById(R.id.top).setOnClickListener(this);
        right.setOnClickListener(this);
        call.setOnClickListener(this);
        upadr.setOnClickListener(this);
        
        SharedPreferences pre = getSharedPreferences("client_preferences",Context.MODE_PRIVATE);
        // Falls back to an empty string when the XMPP_USERNAME key is missing.
        HttpUrlsHelper.UUID=pre.getString("XMPP_USERNAME","");

        initData();
        
    	//弹出窗口
    	popu();
		mAdapter=new PopuAdapter(this) {
			
			@Override
			protected void item(String item,int position) {
				// The label shows the picked item at once; a successful on_off response then sets
				// the label and icon again.
				right.setText(item);
		        if(position==2){
		        	// Position 2 logs out with mode "0", so a successful response sends the user
		        	// to LoginActivity.
		        	exit("0");
		        }
		        if(position==1){
		        	on_off("1");//忙碌
		        	
		        }
		        if(position==0){
		        	on_off("0");//空闲
		        }
				popupWindow.dismiss();
			}
		};

	}
	/**
	 * 初始化
	 * */
	private void initView() {
		adr=(SquareLayout) findViewById(R.id.adr);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.sview);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.footer();
        left();
        // Seeds the pull-to-refresh header with the current local time before any refresh has
        // happened.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		wait=(SquareLayout) findViewById(R.id.wait);
		service=(SquareLayout) findViewById(R.id.service);
		more=(SquareLayout) findViewById(R.id.more);
		right=(Button) findViewById(R.id.header_right_but);
		company=(TextView) findViewById(R.id.com);
		pai=(TextView) findViewById(R.id.pai);
		name=(TextView) findViewById(R.id.name);
		is_order=(TextView) findViewById(R.id.is_order);
		tel=(TextView) findViewById(R.id.tel);
		com_tel=(TextView) findViewById(R.id.com_tel);
		myadr=(TextView) findViewById(R.id.myadr);
		call=(Button) findViewById(R.id.call);
		upadr=(TextView) findViewById(R.id.upadr);
	}

	/**
	 * 弹出popu
	 */
	private void popu(){
		// Each call builds a new PopupWindow and drops the old one, so the list always uses
		// whatever mAdapter holds at call time.
		View mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popumain, null);
        popupWindow = new PopupWindow(mView, getResources().getDimensionPixelSize(R.dimen.popmenu_width),ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets touches outside the window dismiss it together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView listView=(ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
	}
	
	/**
	 * 切换忙碌/空闲状态
	 */
	private void on_off(final String busy){
		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HttpParamsHelper params=new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("gps", getTrade().getPoint().getX()+","+getTrade().getPoint().getY());
		params.put("busy", busy);
		Log.i("sx", "\u5207\u6362\u72b6\u6001");
		SingleLoginParams.singleParams(params);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.on_off+params.toString(), new IHandler<GetModel>() {
			public void handler(GetModel resultModel) {
							super.handler(resultModel);
							// Only the first result row is read, so an empty result list would
							// throw here.
							Map<String, Object> map=resultModel.getResult().get(0);
							on_off(map,busy);
						}
						public void finish() {
							super.finish();
						getLoadingDialog().dismiss();
						}
						public void fail() {
							super.fail();
						}
					});
	}
	
	/**
	 * Turning map.get into a string makes a missing status read "null", which matches neither
	 * branch and only the toast runs.
	 */
	private void on_off(Map<String, Object> map,String busy){
		String status=map.get("status")+"";
		toast(map.get("msg")+"");
		if(status.equals("1")){
			if(busy.equals("1")){
				// Busy uses the dian1 icon and removes the runnable; idle uses dian and posts it
				// after 30*1000 = 30000 ms unless start shows it is already pending.
				right.setPadding(10, 0, 0, 0);
				right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dian1), null, null, null);
				right.setText("\u5fd9\u788c");
				//停止定时上报位置
				handler.removeCallbacks(runnable);
				start=false;
			}else{
				right.setPadding(10, 0, 0, 0);
				right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dian), null, null, null);
				right.setText("\u7a7a\u95f2");
				if(!start){
					handler.postDelayed(runnable,30*1000);
					start=true;
				}
			}
		}else if(status.equals("-2")){
    		// Clearing the preferences removes the saved username, password and car_id, so
    		// initData finds nothing to restore next time.
    		SharedPreferences.Editor editor =LoadingActivity.preferences.edit();
    		editor.clear();
    		editor.commit();
    		toast(map.get("msg")+"");
    		Log.i("sx", "\u5207\u6362\u72b6\u6001\u8df3\u8f6c");
    		 Intent intent=new Intent (this,LoginActivity.class);
			 startActivity(intent);
			 finish();
    	}
	}
	
	/**
	 * 注销
	 */
	private void exit(final String mode){
		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HttpParamsHelper params=new HttpParamsHelper();
		// Logout sends the car number (pai) rather than the user name used by the other requests.
		params.put("carno", getUser_2().getPai());
		params.put("gps", getTrade().getPoint().getX()+","+getTrade().getPoint().getY());
		Log.i("sx", "\u6ce8\u9500_________");
	        Intent start_location=new Intent(this,PostPosition.class);
	        stopService(start_location);
		SingleLoginParams.singleParams(params);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.exit+params.toString(), new IHandler<GetModel>() {
			public void handler(GetModel resultModel) {
							super.handler(resultModel);
							Map<String, Object> map=resultModel.getResult().get(0);
							isexit(map,mode);
						}
						public void finish() {
							super.finish();
						getLoadingDialog().dismiss();
						}
						public void fail() {
							super.fail();
						}
					});
	}

	/**
	 * With a status other than "-2", mode "0" leaves for LoginActivity only when status is "1",
	 * marking LoginActivity.isLoginOut and calling loginOut; mode "1" finishes on any such status.
	 */
	private void isexit(Map<String, Object> map,String mode){
		String status=map.get("status")+"";
		if(status.equals("-2")){
    		SharedPreferences.Editor editor =LoadingActivity.preferences.edit();
    		editor.clear();
    		editor.commit();
    		toast(map.get("msg")+"");
    		 Intent intent=new Intent (this,LoginActivity.class);
			 startActivity(intent);
			 finish();
		}else{
			toast(map.get("msg")+"");
			if(status.equals("1")&&mode.equals("0")){
				Intent mIntent=new Intent (this,LoginActivity.class);
				LoginActivity.isLoginOut=true;
				startActivity(mIntent);
				getUser_2().loginOut();
				finish();
			}else if(mode.equals("1")){
				finish();
			}
		}
	}

	/**
	 * Restores the stored login from the preferences, then asks the server for the user's details
	 * and hands the first row to oks.
	 */
	private void initData(){
		SharedPreferences pre = LoadingActivity.preferences;
		String name = pre.getString("username", "");
		String pwd = pre.getString("password", "");
		String pai=pre.getString("car_id", "");
		//账号密码为加密存储，此处解密
		String keys = MD5.md5("alberio");
		// Drops the last 16 characters of the MD5 text, so a 32-character hex digest leaves a
		// 16-character key.
		String key = keys.substring(0, keys.length()-16);
		pwd = AESUtil.Decrypt(pwd, key);
		name = AESUtil.Decrypt(name, key);
		// A login without "remember me" left the preferences empty: the user set at log in stays.
		if(pre.contains("username")){
		getUser_2().setName(name);
		getUser_2().setPwd(pwd);
		getUser_2().setPai(pai);
		}


		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HttpParamsHelper params=new HttpParamsHelper();
		// The stored or restored user name is sent as the ID.
		params.put("ID", getUser_2().getName());
		Log.i("sx", "\u521d\u59cb\u5316");
		SingleLoginParams.singleParams(params);
		String url_str= IlpUrl.userInfo + params.toString();
		Log.i("aaa", "===="+"\u521d\u59cb\u5316======"+url_str);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.userInfo+params.toString(), new IHandler<GetModel>() {
			public void handler(GetModel resultModel) {
							super.handler(resultModel);
							Map<String, Object> map=resultModel.getResult().get(0);
							oks(map);
						}
						public void finish() {
							super.finish();
						getLoadingDialog().dismiss();
						// Also ends the pull-to-refresh header, which onHeaderRefresh starts.
						mPullToRefreshView.onHeaderRefreshComplete();
						}
						public void fail() {
							super.fail();
						}
					});
	}	
	/**
	 * The data is nested: carInfo is read only when corpInfo is non-empty, and driverInfo and
	 * is_busy only when carInfo is, so a missing outer map leaves every inner view unchanged.
	 */
	private void oks(Map<String, Object> map){
		if(map.containsKey("status")&&"-2".equals(map.get("status")+"")){
    		SharedPreferences.Editor editor =LoadingActivity.preferences.edit();
    		editor.clear();
    		editor.commit();
    		toast(map.get("msg")+"");
    		 Intent intent=new Intent (this,LoginActivity.class);
			 startActivity(intent);
			 Log.i("sx", "\u521d\u59cb\u5316\u8df3\u8f6c");
			 finish();
		}else{
		Map<String, Object> corp = (Map<String, Object>) map.get("corpInfo");
		if(CheckUtil.isNotNullMap(corp)){
			company.setText(corp.get("content_name")+"");
			com_tel.setText(corp.get("content_tel")+"");
			Map<String, Object> car=(Map<String, Object>) map.get("carInfo");
			if(CheckUtil.isNotNullMap(car)){
				pai.setText(car.get("content_carnum")+"");
			    sn=car.get("order_num")+"";
			    // Example: order_num "3" shows the badge with 3 and opens the dialog; a later "3"
			    // keeps the badge without a dialog; "0" hides it and resets once, so a following
			    // "2" opens the dialog again.
			    if(!sn.equals("0")){
			    	is_order.setVisibility(View.VISIBLE);
			    	is_order.setText(sn);
			    	is_no="1";
			    	if(once){
			    		mDialog("\u60a8\u6709\u65b0\u7684\u8ba2\u5355!");
			    		once=false;
			    	}
			    }
			    else{
			    	is_order.setVisibility(View.GONE);
			    	is_no="0";
			    	once=true;
			    }
			    Map<String, Object> driver=(Map<String, Object>) map.get("driverInfo");
			    if(CheckUtil.isNotNullMap(driver)){
			     name.setText(driver.get("content_name")+"");
			     tel.setText(driver.get("content_mobile")+"");
			     // Applies the server's busy flag the same way on_off does after a successful
			     // switch, with the same guard on start.
			     if((car.get("is_busy")+"").equals("1")){
			    	right.setText("\u5fd9\u788c");
			    	right.setPadding(10, 0, 0, 0);
			    	right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dian1), null, null, null);
			    	handler.removeCallbacks(runnable);
			    	start=false;
			     }else{
			 		right.setText("\u7a7a\u95f2");
			 		right.setPadding(10, 0, 0, 0);
			 		right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dian), null, null, null);
					if(!start){
					handler.postDelayed(runnable,30*1000);
					start=true;
					}
			     } 
			    }
			}
		}
		}
	}
	@Override
	protected String titleId() {
		return "";
	}

	@Override
	protected int contentViewId() {
		return R.layout.dalsanex_main;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; the four tiles and the header, call and upload views all use
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.call:
			dialog("\u60a8\u786e\u5b9a\u8981\u62e8\u6253\u7535\u8bdd\u5417");
			break;
		// BaiduMap receives ISLOC "1" from the address tile, while the top bar opens it without
		// that extra.
		case R.id.adr:
			Intent adr=new Intent(this,BaiduMap.class);
			adr.putExtra(BaiduMap.ISLOC, "1");
			startActivity(adr);
			break;
		case R.id.header_right_but:
			showPopu();
			break;
		case R.id.wait:
			Intent search=new Intent(this, OrderActivity.class);
			// Opens the order screen with the order number when oks saw a nonzero order count,
			// otherwise with the "no" extra.
			if(is_no.equals("1")){
				search.putExtra("sn", sn);
			}else{
				search.putExtra("no", "111");
			}
			startActivity(search);
			break;
		case R.id.service:
			Intent ser=new Intent(this, ServiceActivity.class);
			startActivity(ser);
			break;
		case R.id.more:
			Intent more=new Intent(this, Ilp_More.class);
			startActivity(more);
			break;
		case R.id.upadr:
			// Setting isToast before submit makes the manual upload always show the server's msg.
			isToast=true;
			submit();
			break;
		case R.id.top://地图
			Intent map=new Intent(this, BaiduMap.class);
			startActivity(map);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the details when an existing instance receives a new intent instead of being
		// recreated.
		initData();
	}
	private void showPopu() {
		// Drops the popup below the header button, shifted 25 px left and 5 px down.
		popupWindow.showAsDropDown(findViewById(R.id.header_right_but), -25, 5);
		// 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
	}
	
	/**
	 * 手动上报位置*/
	
	private void submit(){
		getLoadingDialog().show();
		getLoadingDialog().setCancelable(true);
		HttpParamsHelper params=new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		params.put("gps", getTrade().getPoint().getX()+","+getTrade().getPoint().getY());
		params.put("address", getTrade().getAddress());
		Log.i("sx", "\u4e0a\u62a5\u4f4d\u7f6e");
		SingleLoginParams.singleParams(params);
		String url_str=IlpUrl.upLat+params.toString();
		Log.i("aaa", "====="+"\u4e0a\u62a5\u4f4d\u7f6e===="+" "+url_str);
		AsyncHttpClient.getAsyncNoCache(IlpUrl.upLat+params.toString(), new IHandler<GetModel>() {
			public void handler(GetModel resultModel) {
							super.handler(resultModel);
							Map<String, Object> resultMap=resultModel.getResult().get(0);
							ok(resultMap);
						}
						public void finish() {
							super.finish();
						getLoadingDialog().dismiss();
						}
						public void fail() {
							super.fail();
						}
					});
	}
	private void ok(Map<String, Object> map){
		// Any status other than "-2" counts as done, and its msg is shown only while isToast is
		// set.
		if(map.containsKey("status")&&(map.get("status")+"").equals("-2")){
    		SharedPreferences.Editor editor =LoadingActivity.preferences.edit();
    		editor.clear();
    		editor.commit();
    		toast(map.get("msg")+"");
    		 Intent intent=new Intent (this,LoginActivity.class);
			 startActivity(intent);
			 Log.i("sx", "\u4e0a\u62a5\u4f4d\u7f6e\u8df3\u8f6c");
			 finish();
		}else{
		String mse=map.get("msg")+"";
		if(isToast){
			toast(mse);
			isToast=false;
		}
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		   mPullToRefreshView.onHeaderRefreshComplete("\u66f4\u65b0\u4e8e:"+Calendar.getInstance().getTime().toLocaleString()); 
	 	  initData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	protected void onStart() {
		super.onStart();
    	// Runs after onCreate on the first start and on every later return to the foreground,
    	// rebuilding the popup each time.
    	popu();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume here and about pause in onPause, keeping the two calls
		// paired.
		JPushInterface.onResume(this);
		// initData and location() also run from onCreate, so the first launch sends the user-info
		// request twice and creates two location clients, the first stopped when the second starts.
		initData();
		location();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops a running client and removes the pending runnable so neither calls into this
		// activity after it is destroyed.
		super.onDestroy();
		if(mLocationClient!=null){
		if(mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient=null;	
		}
		}
		handler.removeCallbacks(runnable);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog instead of going to super.onKeyDown, and every key returns
		// false.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			mDialog();
		}
		return false;
	}
	
	private void mDialog() {
		final Dialog selectDialog = new Dialog(this, R.style.mDialog);
		View view = getLayoutInflater().inflate(R.layout.exit, null);
		selectDialog.setCancelable(true);
		selectDialog.setContentView(view);
		
		Button ok  = (Button) selectDialog.findViewById(R.id.ok);
		Button no  = (Button) selectDialog.findViewById(R.id.no);
		ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
						// After finishing the activity, System.exit ends the whole process,
						// including anything else still running in it.
						System.exit(0);

						
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						
					}
				});
				selectDialog.show();
	}
	/**
	 * New-order prompt shown by oks; OK opens the order screen with the same extras as the wait
	 * tile.
	 */
	private void mDialog(String text) {
		final Dialog selectDialog = new Dialog(this, R.style.mDialog);
		View view = getLayoutInflater().inflate(R.layout.tips_layout, null);
		selectDialog.setCancelable(true);
		selectDialog.setContentView(view);
		
		TextView ts = (TextView) selectDialog.findViewById(R.id.tv_text);
		ts.setText(text);
		
		Button ok  = (Button) selectDialog.findViewById(R.id.ok);
		Button no  = (Button) selectDialog.findViewById(R.id.no);
		ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent search=new Intent(Dalsanex_Main.this, OrderActivity.class);
						if(is_no.equals("1")){
							search.putExtra("sn", sn);
						}else{
							search.putExtra("no", "111");
						}
						startActivity(search);

						selectDialog.dismiss();
						
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						
					}
				});
				selectDialog.show();
	}
	private void dialog(String text) {
		final Dialog selectDialog = new Dialog(this, R.style.mDialog);
		View view = getLayoutInflater().inflate(R.layout.tips_layout, null);
		selectDialog.setCancelable(true);
		selectDialog.setContentView(view);
		
		TextView ts = (TextView) selectDialog.findViewById(R.id.tv_text);
		ts.setText(text);
		
		Button ok  = (Button) selectDialog.findViewById(R.id.ok);
		Button no  = (Button) selectDialog.findViewById(R.id.no);
		ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
				 	// Dials the customer service number that oks wrote into com_tel from
				 	// corpInfo's content_tel.
				 	Intent intent=new Intent(Intent.ACTION_CALL,
				 	Uri.parse("tel:"+com_tel.getText()));
			        startActivity(intent);
						selectDialog.dismiss();
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();	
					}
				});
				selectDialog.show();
	}
	
 
    /**
     * 定位
     */
	private void location() {
		// Stops any earlier client before replacing it; options are applied before start so the
		// first request uses them.
		if(mLocationClient!=null){
			mLocationClient.stop();
		}
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mLocationClient .registerLocationListener(locationListener);
        setLocationOption();
        mLocationClient.start();//开始定位
    }

    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//使用GPS
        option.setAddrType("all");
        option.setCoorType("bd09ll");//国测局经纬度坐标系 ：gcj02    百度墨卡托坐标系 ： bd09    百度经纬度坐标系 ：bd09ll
        option.disableCache(true);  //禁止启用缓存定位
        option.setPoiNumber(5);   //最多返回POI个数
        option.setPoiDistance(1000);//poi查询距离
        option.setPoiExtraInfo(true);//是否获取POI详细信息
        option.setPriority(1);//设置定位优先级
        mLocationClient.setLocOption(option);
    }


    /**
     * Both the location and the POI callbacks hand their result to Dispose.
     */
    public class LocationListenner implements BDLocationListener {
        /**定位请求回调接口
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
        	Dispose(location);
        	}               
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        	Dispose(poiLocation);
        	}
    }
    
    /**
     * A null result makes location() build and start a new client; otherwise the fix is stored and
     * uploaded.
     */
    private void Dispose(BDLocation location){
    	if(location==null){
    		// A null result stops the current client and starts a new one.
    		location();
    	}else{
            if(mLocationClient!=null){
            	if(mLocationClient.isStarted()){
        		// Stopping after one fix means each location() call yields a single result.
        		mLocationClient.stop();
            	}
            }
            String tradeName=location.getStreet();
            getTrade().setTrade_name(tradeName);
            double la=location.getLongitude();
            double lon=location.getLatitude();
            // la holds the longitude and lon the latitude, and setGPSPoint gets longitude first;
            // the same order goes to the application GPS info.
            getTrade().setGPSPoint(la, lon);
            getTrade().setCity(location.getCity());
            getTrade().setAddress(location.getAddrStr());
            ((ApplicationInfor) getApplication()).getGpsInfo().setTrade_name(tradeName);
            ((ApplicationInfor) getApplication()).getGpsInfo().setGPSPoint(la, lon);
            ((ApplicationInfor) getApplication()).getGpsInfo().setAddress(location.getAddrStr());
            ((ApplicationInfor) getApplication()).getGpsInfo().setCity(location.getCity());
            // A new empty Address replaces the one held by the application on every fix.
            Address address=new Address();
            ((ApplicationInfor) getApplication()).setAddres(address);
            myadr.setText(getTrade().getAddress());
            // 经度为0时不上报
            if(la!=0){
            submit();
            }
    	}
    }
    
}
