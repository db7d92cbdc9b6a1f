/*
 * Runs the login screen, where a user signs in with a licence plate (province prefix plus number),
 * a phone number and a password. init sets the layout, asks the server for update info and binds
 * the views; the update reply goes to updateApp, which may offer an upgrade and then calls
 * checkLogin. checkLogin refills credentials stored encrypted in preferences and submits them
 * through the same login() the button uses. A reposting runnable copies the "client_preferences"
 * username into HttpUrlsHelper.UUID. The static isLoginOut flag blocks that automatic login once
 * an upgrade has been offered.
 */
package com.dalsanex.vc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.util.MD5;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.dalsanex.adapter.MyspinnerAdapter;
import com.dalsanex.vc.sj.Dalsanex_Main;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.HttpUrlsHelper;
import com.dalsanex.vc.util.PhoneInfo;
import com.dalsanex.vc.util.RegexUtil;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.helper.UserHelper;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.user.IUserHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it outlives this activity instance; updateApp sets it when a newer server version
	 * exists, and while it is true checkLogin does nothing.
	 */
	public static boolean isLoginOut = false;
	private EditText nameEdit;
	private EditText pwdEdit;
	private CheckBox saveUserInfo;

	private EditText pai;
	private TextView textView;
	private RelativeLayout spinnerlayout;
	private LinearLayout layout;
	ListView listView;
	private MyspinnerAdapter adapter;
	private PopupWindow popupWindow;
	TextView textView2;

	String car_pai;

	/**
	 * Filled by initPhone from JPush and copied into ApplicationInfor.JpushId.
	 */
	public static String registrationID = "";
	Handler handler = new Handler();

	/**
	 * Each run copies the stored username, possibly empty, into HttpUrlsHelper.UUID. While the
	 * username is empty and the network is up, the runnable reposts itself one second later. If
	 * the network is down on a run, polling stops and is not restarted here.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			String names = getSharedPreferences("client_preferences",
					MODE_PRIVATE).getString("XMPP_USERNAME", "");
			HttpUrlsHelper.UUID = names;
			if (StringUtil.isEmpty(names)) {
				if (TANetWorkUtil.isNetworkAvailable(LoginActivity.this))
					handler.postDelayed(runnable, 1000); // 每隔1s执行
			} else {
				HttpUrlsHelper.UUID = names;
			}
		}
	};

	/**
	 * The update request is sent before initView, but its reply ends in checkLogin, which writes
	 * to nameEdit, pwdEdit, pai, textView and saveUserInfo, so those must already be bound.
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.login);
		getAppUpdateInfo();
		initView();
	}

	/**
	 * Registers this device with JPush under the tag "corp", then sends the tag, the IMEI as
	 * alias, the registration id and "android" to IlpUrl.JpushUrl as request parameters; both
	 * callbacks ignore their results.
	 */
	private void initPhone() {
		registrationID = JPushInterface.getRegistrationID(this);

		ApplicationInfor.JpushId = registrationID;

		Set<String> set = new HashSet<String>();
		set.add("corp");
		JPushInterface.setTags(this, set, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {

			}
		});

		PhoneInfo info = new PhoneInfo(this);
		String IMEI = info.getIMEI();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("tag", "corp");
		params.put("alias", IMEI);
		params.put("registration_id", registrationID);
		params.put("device_type", "android");
		final String url = IlpUrl.JpushUrl + params.toString();

		AsyncHttpClient.getAsyncNoCache(url,
				new IHandler<GetModel>() {

					@Override
					public void handler(GetModel result) {
						super.handler(result);
					}
				});
	}

	private void initView() {
		initHeader();
		initUserInfo();
		initContent();

		String names = getSharedPreferences("client_preferences", MODE_PRIVATE)
				.getString("XMPP_USERNAME", "");

		System.out.println(names);
		// Polling starts only when the network is available at this moment.
		if (TANetWorkUtil.isNetworkAvailable(this))
			handler.postDelayed(runnable, 1000); // 每隔1s执行

	}

	private void initUserInfo() {
		TextView title = id(R.id.header_title).getView();
		Button login_but = id(R.id.login_but).getView();
		login_but.setTextSize(18);
		title.setTextSize(18);
		title.setText("登录");

		Button findPwd = id(R.id.findPwd).getView();
		findPwd.setTextSize(12);
		Button right = id(R.id.header_right_but).getView();
		right.setTextColor(Color.parseColor("#ffffff"));
		right.setTextSize(14.0f);
		right.setText("注册");

		textView = id(R.id.textView2).getView();
		spinnerlayout = id(R.id.spinnerid).getView();
		// textView and textView2 are bound to the same view, so the province the dropdown writes
		// into textView is the text login() later sends.
		textView2 = id(R.id.textView2).getView();

		TextView text = id(R.id.text).getView();
		pai = id(R.id.pai).getView();

		text.setTextSize(14.0f);
		pai.setTextSize(14.0f);

		textView2.setTextSize(14.0f);
		// The label starts with the adapter's first item, while car_pai is set to "京" on its own.
		adapter = new MyspinnerAdapter(this, getCarList());

		textView.setText((CharSequence) adapter.getItem(0));

		car_pai = "京";
		spinnerlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches to the top-item background only when the list has entries; the dismiss
				// listener in showWindow switches it back to the single-item background.
				if (getCarList().size() > 0)
					spinnerlayout
							.setBackgroundResource(R.drawable.preference_first_item);
				showWindow(spinnerlayout, textView);

			}
		});
		nameEdit = id(R.id.edit0).getView();
		pwdEdit = id(R.id.edit1).getView();
		saveUserInfo = id(R.id.saveuserinfo).getView();

		nameEdit.setTextSize(14.0f);
		pwdEdit.setTextSize(14.0f);
	}

	/**
	 * Builds a new popup on every call, as wide as spinnerlayout and anchored below view. It is
	 * focusable and dismisses on outside touches. Picking row n writes item n of getCarList into
	 * txt and car_pai, then dismisses the popup and clears the reference.
	 */
	public void showWindow(View view, TextView txt) {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 点击屏幕其他地方消失
		popupWindow.setOutsideTouchable(true);

		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);

		popupWindow.showAsDropDown(view, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				spinnerlayout
						.setBackgroundResource(R.drawable.preference_single_item);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				txt.setText(getCarList().get(position));
				car_pai = getCarList().get(position);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	private void initContent() {
		// Sizes are multiples of ScreenAdaptiveHelper.wdp. For example, the logo is 30 units tall,
		// the login button 10, the checkbox 6 by 6 and the find-password icon 4 by 4.
		id(R.id.loginLogo).height(ScreenAdaptiveHelper.wdp * 30);
		id(R.id.line).height(ScreenAdaptiveHelper.wdp);
		id(R.id.saveuserinfo).width(ScreenAdaptiveHelper.wdp * 6).height(
				ScreenAdaptiveHelper.wdp * 6);
		id(R.id.findPwdIcon).width(ScreenAdaptiveHelper.wdp * 4).height(
				ScreenAdaptiveHelper.wdp * 4);
		id(R.id.findPwd).padding(ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp).click(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(LoginActivity.this,
								SeekPasswordActivity.class);
						LoginActivity.this.startActivity(intent);
					}
				});

		id(R.id.login_but).height(ScreenAdaptiveHelper.wdp * 10).bgResource(
				R.drawable.come).padding(ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
				ScreenAdaptiveHelper.wdp).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the network before calling login, so an offline tap only shows a toast
				// and no request is made.
				if (!TANetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
					toast(getString(R.string.no_network));
				} else {

					login();
				}

			}
		});
	}

	/**
	 * Checks run in this order: the plate must not be empty, the plate must match
	 * RegexUtil.isPlateNumber, and the name must be a mobile number. The first failure shows its
	 * toast and stops. The password is not checked here. checkLogin also ends here, so stored
	 * credentials go through the same checks.
	 */
	protected void login() {
		String name = nameEdit.getText().toString();
		String pais = pai.getText().toString();
		String pwd = pwdEdit.getText().toString();
		CheckBox saveUserInfo = id(R.id.saveuserinfo).getView();
		boolean isSaveUserInfo = saveUserInfo.isChecked();
		if (StringUtil.isEmpty(pais)) {
			toast("车牌号不能为空");
		} else if (!RegexUtil.isPlateNumber(pais)) {
			toast("请您输入正确的车牌号码");
		} else if (!RegexUtil.isMobile(name)) {
			toast("电话号码不正确，请输入正确号码");
		} else {
			// Sets the "register" entry to an empty string before the request is made.
			IntentBundle.add("register", "");
			// Sends the phone number, password, province label text, plate and the save flag;
			// UserHelper reports back through succ or fail.
			UserHelper.with(LoginActivity.this).loginFromHttp(
					LoginActivity.this, name, pwd,
					"" + textView2.getText(), pais, isSaveUserInfo,
					new IUserHandler() {

						@Override
						public void succ(Map<String, Object> result) {

							try {
								// the screen that sent the user here (IntentBundle "target_clazz"), taken once
								Class<?> target = (Class<?>) IntentBundle.get("target_clazz");
								IntentBundle.add("target_clazz", null);
								// Falls back to Dalsanex_Main when no target was stored. finish()
								// takes the login screen off the back stack.
								Intent intent = new Intent(LoginActivity.this,
										target != null ? target : Dalsanex_Main.class);
								startActivity(intent);
								finish();
							} catch (Exception e) {
								toast("网络连接超时,请尝试重新登录");
								e.printStackTrace();
							}

						}

						@Override
						public void fail(String msg) {
							Toast.makeText(LoginActivity.this, msg,
									Toast.LENGTH_LONG).show();

						}
					});
		}
	}

	/**
	 * Hides the left button. The right button only shows a toast that points users to the service
	 * platform for registration and opens no screen.
	 */
	private void initHeader() {
		HeaderHelper
				.with(this)
				.visitionLeft(View.GONE)
				.initTitleText(getString(R.string.login_in), null)
				.initRightBut(getString(R.string.free_register),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(LoginActivity.this,
										"请到服务平台(www.service-portal.example)申请注册！",
										Toast.LENGTH_SHORT).show();
							}
						}).visitionRight(View.VISIBLE);
	}

	private void getAppUpdateInfo() {
		String url = IlpUrl.update;
		AsyncHttpClient.getAsyncNoCache(url,
				new IHandler<GetModel>() {
					@Override
					public void handler(GetModel result) {
						super.handler(result);

						// Only the first element of the result list is used, read as a map with
						// "status" and "data".
						updateApp((Map<String, Object>) result.getResult().get(0));
					}

				});

	}

	/**
	 * Acts only when status is "1"; any other status also skips the automatic login. For example,
	 * server content_version 12 against installed versionCode 11 sets isLoginOut and shows the
	 * dialog, so the following checkLogin does nothing. With a server version of 11, checkLogin
	 * runs normally.
	 */
	private void updateApp(Map<String, Object> item) {
		int currentVersionNum = getVersionCode(this);

		String status = item.get("status") + "";

		if ("1".equals(status)) {

			Map<String, Object> appMap = (Map<String, Object>) item.get("data");
			int serverVersionNum = Integer.parseInt(appMap.get("content_version") + "");
			if (serverVersionNum > currentVersionNum) {
				isLoginOut = true;
				String url = appMap.get("content_url") + "";
				dialog(url);
			}
			checkLogin();
		}
	}

	/**
	 * Runs only when both stored values are non-empty. The AES key is the MD5 hex digest of a
	 * fixed string with its last 16 characters removed; a 32-character digest leaves 16. The
	 * decrypted name and password, the plate and the "str" province label are put back into the
	 * form, the save box is ticked, and login() submits them.
	 */
	private void checkLogin() {
		if (!isLoginOut) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"alberio", MODE_PRIVATE);

			String usernameContent = sharedPreferences
					.getString("username", "");
			String passwordContent = sharedPreferences
					.getString("password", "");

			if (!StringUtil.isEmpty(usernameContent)
					&& !StringUtil.isEmpty(passwordContent)) {
				String md5 = MD5.md5("alberio");
				String sKey = md5.substring(0, md5.length() - 16);
				String passwordDecrypt = AESUtil.Decrypt(passwordContent, sKey);
				String usernameDecrypt = AESUtil.Decrypt(usernameContent, sKey);

				nameEdit.setText(usernameDecrypt);
				pwdEdit.setText(passwordDecrypt);

				pai.setText(sharedPreferences.getString("pai", ""));
				textView.setText(sharedPreferences.getString("str", ""));

				saveUserInfo.setChecked(true);
				isLoginOut = false;
				login();
			}

		}
	}

	/**
	 * Returns 0 when the package lookup fails, so any positive server version then counts as
	 * newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;

	}

	/**
	 * "Update" opens the url with ACTION_VIEW; "No" only closes the dialog, and isLoginOut stays
	 * set, so no automatic login follows.
	 */
	protected void dialog(final String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.new_version_toast));
		builder.setPositiveButton(getString(R.string.update_app),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.create().show();
	}

	/**
	 * onResume and onPause report the activity lifecycle to JPush in pairs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Empty because every listener in this class is an anonymous class.
	 */
	@Override
	public void onClick(View arg0) {
	}
	/**
	 * super.onKeyDown is not called, so Back only opens the exit dialog. The method returns false
	 * for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	mDialog();
        }
        return false;
    }
	/**
	 * OK finishes this activity; No or a cancel only closes the dialog.
	 */
	private void mDialog(){
        final Dialog selectDialog = new Dialog(this, R.style.mDialog);
        View view = LayoutInflater.from(this).inflate( R.layout.exit, null);
        selectDialog.setCancelable(true);
        selectDialog.setContentView(view);
        Button ok = (Button) selectDialog.findViewById(R.id.ok);
        Button no = (Button) selectDialog.findViewById(R.id.no);

        ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
        no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectDialog.dismiss();
				
			}
		});
        selectDialog.show();
	}

	
}
