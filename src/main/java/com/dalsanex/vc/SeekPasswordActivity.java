/*
 * Password recovery screen: the user enters a phone number, asks for an SMS code, then submits the
 * code with a new password. getCaptcha and submit each validate the fields and then send a GET
 * request to an IlpUrl base plus the encoded params. Each hands the first result map to
 * captchaCallBack or submitCallBack. A Handler-driven countdown, shared through countdown, run and
 * captchaBtn, disables the code button after each request, and update re-enables it.
 */
package com.dalsanex.vc;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.MD5;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.RegexUtil;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;

import java.util.Map;

/**
 * @describe 找回密码(seek password)
 */
public class SeekPasswordActivity extends BaseActivity{
	
	/** 60秒 计数器 */
	int COUNT_TIME = 60;
	/**
	 * Decremented once per shown label, and reset to COUNT_TIME by update when it reaches zero.
	 */
	int countdown = COUNT_TIME;
	/**
	 * Gates the runnable; once false, the runnable stops reposting itself and the countdown ends.
	 */
	boolean run = false;
	String phoneNum = "";
	Button captchaBtn;
	EditText edit0;
	private final Handler handler = new Handler();
	/**
	 * Reposts itself every 1000 ms while run is true, so update runs once per second.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (run) {
				update();
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_password);
		initView();
	}

	/** @describe 初始化页面(init view)*/
	private void initView(){
		initHeader();
		initContent();
	}
	/** @describe 初始化页面内容部分(init content view)*/
	private void initContent() {
		TextView phoneEdit=(EditText) id(R.id.edit0).getView();
		phoneEdit.setTextSize(14);
		TextView captchaEdit=(EditText) id(R.id.edit1).getView();
		captchaEdit.setTextSize(14);
		TextView pwdEdit=(EditText) id(R.id.pwd).getView();
		pwdEdit.setTextSize(14);
		// Sizes are multiples of ScreenAdaptiveHelper.wdp so they scale with the screen width.
		id(R.id.edit1).width(20*ScreenAdaptiveHelper.wdp);
		captchaBtn=(Button) id(R.id.text1).getView();
		captchaBtn.setTextSize(13);
		Button btn=(Button) id(R.id.submit).getView();
		btn.setTextSize(13);
		// 根据分辨率控制尺寸(根据LCD尺寸设置)
		id(R.id.text1).width(28 * ScreenAdaptiveHelper.wdp).height(10 * ScreenAdaptiveHelper.wdp).click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCaptcha();// 获取验证码
			}
		});
		id(R.id.submit).width(36 * ScreenAdaptiveHelper.wdp).height(10 * ScreenAdaptiveHelper.wdp).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();// 提交
			}
		});
	}
	
	/** @describe 获取验证码(get captcha)*/
	protected void getCaptcha() {
		// Trimmed before checking, so whitespace-only input counts as empty.
		phoneNum = id(R.id.edit0).getText().toString().trim();
		if(StringUtil.isEmpty(phoneNum)){
			toast(getString(R.string.phone_hint)+getString(R.string.not_null));
		}else if (!RegexUtil.isMobile(phoneNum)) {
			toast(getString(R.string.correct_phone_hint));// 手机号不符合规则
		} else {
			final HttpParamsHelper params=new HttpParamsHelper();
			params.put("ID", phoneNum);
			String url=IlpUrl.captcha+params.toString();
			Log.i("qqq", "====faduanxin====="+url);
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {

				@Override
				public void handler(GetModel model) {
					super.handler(model);
					// Only the first element of the result list is read.
					captchaCallBack((Map) model.getResult().get(0));
				}

				@Override
				public void fail() {
					
					super.fail();
				}

			});
			// The countdown starts as soon as the request is sent, without waiting for the reply.
			run = true;
			// Removing pending callbacks first keeps a second start from running two tickers at
			// once.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
			// Example: countdown 60 shows "60…" and becomes 59; the first tick one second later
			// shows 59.
			captchaBtn.setText(countdown-- + getString(R.string.after_captcha));
			captchaBtn.setClickable(false);
		}
	}
	
	/** @describe 提交找回密码数据(submit)*/
	protected void submit() {
		
		// Here the text is taken as typed, without the trim used in getCaptcha.
		phoneNum = id(R.id.edit0).getText() + "";
		String captcha = id(R.id.edit1).getText();
		String pwd=id(R.id.pwd).getText();
		if(StringUtil.isEmpty(phoneNum)){// 手机号不能为空
			toast(getString(R.string.phone_hint)+getString(R.string.not_null));
		}else if (!RegexUtil.isMobile(phoneNum)) {
			toast(getString(R.string.correct_phone_hint));
		}else if(StringUtil.isEmpty(captcha)){// 必须输入手机验证码
			toast(getString(R.string.input_captcha));
		}else if(StringUtil.isEmpty(pwd)){// 密码不能为空
			toast(getString(R.string.new_pwd)+getString(R.string.not_null));
		}else {
			final HttpParamsHelper params=new HttpParamsHelper();
			params.put("ID", phoneNum);
			// The password is sent as its MD5 hash; "carno" comes from getUser_2().getPai().
			params.put("PWD", MD5.md5(pwd));
			params.put("code", captcha);
			params.put("carno", getUser_2().getPai());
			String url= IlpUrl.seek+params.toString();
			Log.i("qqq", "====tijiao ====="+IlpUrl.seek);
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {

				@Override
				public void handler(GetModel model) {
					super.handler(model);
					submitCallBack((Map) model.getResult().get(0));
				}

				@Override
				public void fail() {
					
					super.fail();
				}
			});
		}
	}

	/** @describe 回调(call back) */
	protected void captchaCallBack(Map<String, Object> map) {
		String msg = map.get("msg").toString();
		// Status is compared as the string "1"; only a non-success reply shows its message, and
		// success stays silent.
		if (!map.get("status").toString().equals("1")) {
			toast(msg);
		}
	}
	
	protected void submitCallBack(Map<String, Object> map) {
		String msg= map.get("msg").toString();
		// A success closes the screen; any other status keeps it open and shows the server
		// message.
		if(map.get("status").toString().equals("1")){// 成功
			finish();
		}else{
			toast(msg);
		}
	}
	
	/** @describe 初始化头部(init header view)*/
	private void initHeader(){
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.findPwd), null).visitionRight(View.GONE);
	}
	
	
	/**
	 * Shows the current value, then decrements it. Trace from a tap at t=0: the label shows 60,
	 * and the tick at t=k shows 60−k. At t=59 it shows 1, countdown becomes 0, and the label is at
	 * once replaced by the captcha text. So the button re-enables after about 59 seconds, and the
	 * last visible number is 2.
	 */
	private void update() {
		captchaBtn.setText(countdown-- + getString(R.string.after_captcha));
		if (countdown == 0) {
			run = false;
			captchaBtn.setText(getString(R.string.captcha));
			captchaBtn.setClickable(true);
			countdown = COUNT_TIME;
		}
	}
}
