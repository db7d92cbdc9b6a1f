/*
 * Logs a user in over HTTP and, depending on the result and a save flag, stores or clears the
 * credentials held in LoadingActivity's shared preferences. loginFromHttp validates the input,
 * fills the application's User, sends the request and hands the first response item to initUser,
 * which reports to an IUserHandler. The save flag and the pai and str values are held in fields
 * between the request and its callback, so a second login started before the first one answers
 * overwrites them. One instance is shared, created with the first context passed to with().
 */
package com.alberio.framework.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.AESUtil;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.MD5;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.service.user.IUserHandler;
import com.alberio.service.user.User;

import java.util.Map;

public class UserHelper {
	private static UserHelper userHelper = null;
	private Context mContext;
	private boolean isSaveUserInfos;
	private String mPai;
	private String mStr;

	public static final UserHelper with(Context mContext) {
		if (userHelper == null) {
			userHelper = new UserHelper(mContext);
		}
		return userHelper;
	}

	private UserHelper(Context mContext) {
		this.mContext = mContext;
	}

	private User getUser(Context context) {
		return ((ApplicationInfor) context.getApplicationContext())
				.getUser_2();
	}

	/**
	 * 注册
	 * 
	 * @param params
	 */
	public void register(Map<String, Object> params) {

	}

	/**
	 * 登陆
	 */
	public void loginFromHttp(final Context context, String name, String pwd,
			String str, String pai, boolean isSaveUserInfo,
			final IUserHandler handler) {
		isSaveUserInfos = isSaveUserInfo;
		mPai = pai;
		mStr = str;
		// If either value is missing, the call fails at once with the empty-login message and
		// sends no request.
		if (CheckUtil.isNotNullString(name)
				&& CheckUtil.isNotNullString(pwd)) {
			final CustomProgressDialog progressDialog = CustomProgressDialog
					.createDialog(context);
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();

			String strPai = str + pai;
			String registrationID = JPushInterface.getRegistrationID(mContext);

			HttpParamsHelper params = new HttpParamsHelper();
			getUser(context).setName(name);
			getUser(context).setPwd(pwd);
			// The User keeps the plain password so that initUser can encrypt it later; only the
			// request carries its MD5 hash.
			getUser(context).setPai(str + pai);

			params.put("ID", name);
			params.put("PWD", MD5.md5(pwd));
			params.put("carno", strPai);
			params.put("device_type", "android");
			params.put("registration_id", registrationID);

			ApplicationInfor.JpushId = registrationID;

			String url = IlpUrl.login + params.toString();
			// Both callbacks dismiss the progress dialog before reporting; a network failure
			// reports the no-network string.
			AsyncHttpClient.getAsyncNoCache(url,
					new IHandler<GetModel>() {
						@Override
						public void handler(GetModel result) {
							super.handler(result);
							progressDialog.dismiss();

							Map<String, Object> item = (Map<String, Object>) result
									.getResult().get(0);
							initUser(context, handler, item);
						}

						@Override
						public void fail() {
							super.fail();
							progressDialog.dismiss();
							handler.fail(mContext.getResources().getString(
									R.string.no_network));
						}
					});

		} else {
			handler.fail(mContext.getResources().getString(
					R.string.null_login_toast));
		}
	}

	private void initUser(Context context, final IUserHandler handler,
			Map<String, Object> item) {
		try {

			SharedPreferences.Editor editor = LoadingActivity.preferences
					.edit();
			String status = item.get("status") + "";
			// The server message is shown whether or not the login succeeded.
			Toast.makeText(context, item.get("msg") + "", Toast.LENGTH_SHORT)
					.show();
			if ("1".equals(status)) {
				getUser(context).loginIn();
				// succ runs before the preferences are written, so a handler that reads them at
				// this point sees the old values.
				handler.succ(item);

				if (isSaveUserInfos) {
					// 进行本地保存
					String md5 = MD5.md5("alberio");
					// The AES key is the digest string with its last 16 characters removed.
					String sKey = md5.substring(0, md5.length() - 16);
					String passwordEncry = AESUtil.Encrypt(getUser(context)
							.getPwd(), sKey);
					String usernameEncry = AESUtil.Encrypt(getUser(context)
							.getName(), sKey);
					editor.putString("username", usernameEncry);
					editor.putString("password", passwordEncry);
					String token = item.get("token_verify") + "";
					editor.putString("token", token);
					editor.putString("pai", mPai);
					editor.putString("car_id", getUser(context).getPai());
					editor.putString("str", mStr);
				} else {
					// Without the save flag, a successful login still wipes any previously saved
					// credentials.
					editor.clear();
				}
				editor.commit();
			} else {
				// 登陆失败不进行本地保存
				getUser(context).loginOut();
				handler.fail(item.get("msg") + "");

				editor.clear();
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 忘记密码
	 * 
	 * @param params
	 */
	public void findPwd(Map<String, Object> params) {

	}

	/**
	 * 登出
	 * 
	 * @param context
	 */
	public void loginOut(Context context) {
		// Only the in-memory User is logged out; saved preferences are left as they are.
		getUser(context).loginOut();
	}
}
