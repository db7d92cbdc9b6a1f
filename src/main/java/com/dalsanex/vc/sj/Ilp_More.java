/*
 * Settings screen that shows the version name and opens the app-intro and about pages in Base_Web,
 * passing a url and a title extra. It also opens the password screen. On opening, and on each tap
 * of the update row, it fetches IlpUrl.update and compares the server content_version with the
 * local versionCode. When the server version is higher, a dialog offers to open the download
 * address.
 */
package com.dalsanex.vc.sj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.ChangePasswordActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;

import java.util.Map;

public class Ilp_More extends Base_Activity {
	private TextView version;
	private RelativeLayout update;
	/**
	 * False on opening and set to true by the first tap on the update row, never reset, so only
	 * checks after a tap toast "already latest".
	 */
	boolean manualCheck;
	TextView edit, app, about, desc;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version = (TextView) findViewById(R.id.version);
		version.setText(getVersion());
		update = (RelativeLayout) findViewById(R.id.update);
		edit = (TextView) findViewById(R.id.edit);
		app = (TextView) findViewById(R.id.app);
		desc = (TextView) findViewById(R.id.desc);
		about = (TextView) findViewById(R.id.about);
		update.setOnClickListener(this);
		edit.setOnClickListener(this);
		app.setOnClickListener(this);
		about.setOnClickListener(this);
		// Automatic check on opening; it only shows a toast if manualCheck was already set by a manual
		// check.
		getAppUpdateInfo();

	}

	private String getVersion() {
		String text = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// E.g. versionName "1.2" gives "V 1.2"; any exception leaves the empty string.
			text = "V " + info.versionName;
		} catch (Exception e) {

		}
		return text;
	}

	@Override
	protected String titleId() {
		return "更多";
	}

	@Override
	protected int contentViewId() {
		return R.layout.more;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			manualCheck = true;
			getAppUpdateInfo();
			break;
		case R.id.app:
			Intent appIntent = new Intent(Ilp_More.this, Base_Web.class);
			appIntent.putExtra("url", IlpUrl.app);
			appIntent.putExtra("title", "应用介绍");
			startActivity(appIntent);
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(Ilp_More.this, Base_Web.class);
			aboutIntent.putExtra("url", IlpUrl.about);
			aboutIntent.putExtra("title", "关于我们");
			startActivity(aboutIntent);
			break;
		case R.id.edit:
			Intent passwordIntent = new Intent(Ilp_More.this,
					ChangePasswordActivity.class);
			startActivity(passwordIntent);
			break;
		}
	}

	private void getAppUpdateInfo() {
		getLoadingDialog().show();
		AsyncHttpClient.getAsyncNoCache(IlpUrl.update, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first entry of the result list is read.
				updateApp(result.getResult().get(0));
			}

			@Override
			public void finish() {
				super.finish();
				getLoadingDialog().dismiss();
			}
		});

	}

	private void updateApp(Map<String, Object> item) {
		Map<String, Object> appMap = (Map<String, Object>) item.get("data");
		int currentVersionNum = getVersionCode(this);
		String status = item.get("status") + "";
		// Any status other than "1" leaves the description unchanged and shows no dialog.
		if ("1".equals(status)) {
			update.setClickable(true);
			int serverVersionNum = Integer.parseInt(appMap
					.get("content_version") + "");

			Log.i("", "=============版本===========curr" + currentVersionNum + "serv"
					+ serverVersionNum);
			// E.g. server 12 against local 10 stores the address, shows content_desc and opens the
			// dialog; 10 or lower counts as up to date.
			if (serverVersionNum > currentVersionNum) {
				url = appMap.get("content_url") + "";
				desc.setText(appMap.get("content_desc") + "");
				dialog(url);
			} else {
				desc.setText("当前已是最新版本");
				if(manualCheck)	
				toast("当前已是最新版本");

			}

		}
	}

	// 获取应用程序版本（versionCode）
	private int getVersionCode(Context context) {
		// Stays 0 if the package is not found, so any positive server version counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	protected void dialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.new_version_toast));
		builder.setPositiveButton(getString(R.string.update_app),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_VIEW hands the download address to whatever app handles it,
						// usually a browser.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
