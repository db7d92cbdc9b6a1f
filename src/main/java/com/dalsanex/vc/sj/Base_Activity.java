/*
 * Base screen that sets up a portrait, title-less window, inflates the subclass layout and wires
 * the shared header, where the back button closes the screen and the title comes from titleId().
 * It registers each screen with AppManager and starts the push notification service. While the
 * network is up it copies the stored push user name into HttpUrlsHelper.UUID once a second. It
 * also offers toasts, the loading view and dialog, logout on status -2, list paging, keyboard
 * hiding and access to the user and trade held by the application.
 */
package com.dalsanex.vc.sj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.framwork.app.AppManager;
import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.view.loading.ILoad;
import com.elt.framwork.view.loading.LoadFactory;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.HttpUrlsHelper;
import com.dalsanex.vc.view.CustomProgressDialog;
import com.dalsanex.vc.vo.Trade;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.user.User;

import java.util.ArrayList;
import java.util.Map;

import org.androidpn.client.NotificationService;
import org.androidpn.client.ServiceManager;

public abstract class Base_Activity extends Activity implements View.OnClickListener {
	ImageView back;
	TextView right;
	private ILoad load;
	/**
	 * Created in onCreate, so it is null until super.onCreate has run; a touch outside the dialog
	 * does not close it.
	 */
	private CustomProgressDialog LoadingDialog;
	protected abstract int contentViewId();

	public CustomProgressDialog getLoadingDialog()
	{
		return LoadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this step comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// Every subclass layout must contain header_left_but, header_right_but and header_title,
		// because they are looked up and used right below.
		setContentView(contentViewId());
		
		AppManager.getAppManager().addActivity(this);
		back = (ImageView) findViewById(R.id.header_left_but);

		right = (TextView) findViewById(R.id.header_right_but);
		load = LoadFactory.newsLoad(this);
		LoadingDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		LoadingDialog.setCanceledOnTouchOutside(false);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Base_Activity.this.finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(titleId()+"");
		hideText();
		initDPN();
		// Polling starts only if the network is up now, and each retry checks again, so losing the
		// network stops it until the next activity is created; onDestroy stops it too.
		if(TANetWorkUtil.isNetworkAvailable(this)){
		handler.postDelayed(runnable, 1000);
		}	
	}
	Intent notificationIntent;
	public void initDPN() {
		// Runs on every screen creation; starting a service that is already running only delivers
		// another start command to it.
		notificationIntent = new Intent(this, NotificationService.class);
		// 启动服务

		startService(notificationIntent);
		new ServiceManager(this).setNotificationIcon(R.drawable.sj_logo);
	}
	
	Handler handler = new Handler();
	// 每秒重试读取推送用户名，直到取得或网络不可用
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			SharedPreferences sharedPrefs = getSharedPreferences(
					"client_preferences", Context.MODE_PRIVATE);
			String XMPP_USERNAME = sharedPrefs.getString(
					"XMPP_USERNAME", "");
			// UUID is set on every run, so it holds the empty string until the preference is
			// filled.
			HttpUrlsHelper.UUID=XMPP_USERNAME;
			if(StringUtil.isEmpty(XMPP_USERNAME))
			{
				if(TANetWorkUtil.isNetworkAvailable(Base_Activity.this)){
					handler.postDelayed(runnable, 1000);
					}
			}else{
				HttpUrlsHelper.UUID=XMPP_USERNAME;
			}
		}
	};

	/**
	 * 获取
	 * 
	 * @return
	 */
	public ILoad getLoading() {
		return load;
	}

	/**
	 * 提示框
	 * 
	 * @param str
	 */
	public void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/** Status -2 (the login was replaced) clears the stored preferences and returns to login, as the driver screens do. */
	protected boolean kicked(Map<String, Object> map) {
		// A missing status becomes "null" through the join, so it counts as not kicked.
		if (!(map.get("status") + "").equals("-2")) {
			return false;
		}
		SharedPreferences.Editor editor = LoadingActivity.preferences.edit();
		// commit() writes synchronously, so the cleared values are saved before the login screen
		// starts.
		editor.clear();
		editor.commit();
		toast(map.get("msg") + "");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		// true tells the caller to stop handling the response, since this screen is closing.
		return true;
	}

	/** Runs {@code more} (the next page) when the list stops scrolling with its last row shown. */
	protected void onLastRow(ListView list, final Runnable more) {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires each time scrolling stops at the bottom, e.g. with 20 rows when the last
				// visible position is 19, so repeated stops call more again.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					more.run();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	// 标题
	protected abstract String titleId();


	public void hideText() {
		// 隐藏软键盘
		View veiw = this.getCurrentFocus();
		if (veiw != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			veiw.clearFocus();
			imm.hideSoftInputFromWindow(veiw.getWindowToken(), 0);
		}
	}

	public void left() {
		back.setVisibility(View.GONE);
	}

	public void gone() {
		right.setVisibility(View.GONE);
	}
	/**
	 * 取得Application中保存的用户对象
	 * 
	 * @return
	 */
	public User getUser_2() {

		// The cast needs the app's Application class to be ApplicationInfor, or it throws
		// ClassCastException; the same holds for getTrade.
		return ((ApplicationInfor) getApplication()).getUser_2();
	}

	/**
	 * 取得Application中保存的订单
	 * @return
	 */
	public Trade getTrade() {

		return ((ApplicationInfor) getApplication()).getTrade();
	}
	public ArrayList<String> getCarList()
	{
		// A new list of 33 entries is built on each call, so a caller can change it without
		// affecting others.
		ArrayList<String> carList = new ArrayList<String>();
		carList.add("京");
		carList.add("津");
		carList.add("冀");
		carList.add("沪");
		carList.add("渝");
		carList.add("蒙");
		carList.add("新");
		carList.add("藏");
		carList.add("宁");
		carList.add("桂");
		carList.add("港");
		carList.add("澳");
		carList.add("台");
		carList.add("黑");
		carList.add("吉");
		carList.add("辽");
		carList.add("晋");
		carList.add("青");
		carList.add("鲁");
		carList.add("豫");
		carList.add("苏");
		carList.add("皖");
		carList.add("浙");
		carList.add("闽");
		carList.add("赣");
		carList.add("湘");
		carList.add("鄂");
		carList.add("琼");
		carList.add("甘");
		carList.add("陕");
		carList.add("黔");
		carList.add("滇");
		carList.add("川");
		return carList;
	}
	@Override
	protected void onDestroy() {
		// Stops the push user name retries of this screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	
		super.onRestoreInstanceState(savedInstanceState);
	}
}
