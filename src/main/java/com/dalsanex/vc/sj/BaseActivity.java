/*
 * Serves as the base for the map screens. Before a subclass's onCreate body runs, it removes the
 * window title, initialises the map manager that map views and the search module rely on, sets the
 * subclass's layout and wires the header's back button and title. Subclasses supply the layout and
 * title through the two abstract methods, and they read the logged-in user and the current trade
 * from the application object.
 */
package com.dalsanex.vc.sj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dalsanex.vc.R;
import com.dalsanex.vc.vo.Trade;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.service.user.User;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate; subclasses can use it only after super.onCreate returns, as BaiduMap
	 * does for its search module.
	 */
	BMapManager mBMapMan = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);

		// 使用地图sdk前需先初始化BMapManager
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(new MKGeneralListener() {

			@Override
			public void onGetNetworkState(int iError) {
				// Only network code 2 and permission code 300 produce a toast; all other codes are
				// ignored.
				if (iError == 2) {
					Toast.makeText(BaseActivity.this, "您的网络出错啦！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetPermissionState(int iError) {
				if (iError == 300) {
					// 授权Key错误：
					Toast.makeText(BaseActivity.this, "请输入正确的授权Key！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The layout is set after the manager is initialised, so map views in it are created with
		// the manager ready. Every subclass layout must contain the header views found below.
		setContentView(contentViewId());
		ImageView back = (ImageView) findViewById(R.id.header_left_but);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		TextView title = (TextView) findViewById(R.id.header_title);
		// String concatenation turns a null title into the text "null".
		title.setText(titleId() + "");
		hideText();
	}

	/**
	 * 弹出消息
	 * 
	 * @param message
	 */
	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideText() {
		View veiw = getCurrentFocus();// 得到获得焦点的view
		if (veiw != null) {
			// 创建一个隐藏输入法的管理类的实例
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			veiw.clearFocus();// veiw失去焦点
			// 隐藏输入法
			imm.hideSoftInputFromWindow(veiw.getWindowToken(), 0);
		}
	}

	protected abstract int contentViewId();

	protected abstract String titleId();
	
	public User getUser_2(){
		// The application object must be an ApplicationInfor, or this cast throws; getTrade relies
		// on the same cast.
		return ((ApplicationInfor) getApplication()).getUser_2();
	}
	
	public Trade getTrade(){
		return ((ApplicationInfor)getApplication()).getTrade();
	}
}
