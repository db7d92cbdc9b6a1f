/*
 * Base activity that, once a layout is set, makes a tap on the view with id body call hideText()
 * and creates a custom progress dialog. It also gives subclasses the application's shared User and
 * Trade, and it forwards resume and pause to JPush.
 */
package com.alberio.framework.app;

import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.view.CustomProgressDialog;
import com.dalsanex.vc.vo.Trade;
import com.alberio.service.user.User;

import java.util.ArrayList;

public class BaseActivity  extends CodeActivity{

	private CustomProgressDialog LoadingDialog;

	public CustomProgressDialog getLoadingDialog() {
		return LoadingDialog;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Only this int overload does the extra setup, and both steps need the layout inflated first;
	 * getLoadingDialog() returns null until it runs.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initBody();
		initDialog();
	}

	private void initDialog() {
		LoadingDialog = new CustomProgressDialog(this,R.style.CustomProgressDialog);
	}

	private void initBody() {
		View body = findViewById(R.id.body);
		// Layouts without a body view are allowed; the click hook is then skipped.
		if (CheckUtil.isNotNull(body)){
			body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideText();
				}
			});
		}
	}

	/**
	 * @return 用户信息
	 */
	public User getUser_2() {
		// Casts the application, so this throws ClassCastException unless the app runs
		// ApplicationInfor.
		return ((ApplicationInfor) getApplication()).getUser_2();
	}

	/**
	 * @return 交易信息
	 */
	public Trade getTrade() {
		return ((ApplicationInfor) getApplication()).getTrade();
	}

	public ArrayList<String> getCarList() {
		// Builds a new list on each call, so callers may change it freely; it holds 31
		// one-character entries in fixed order.
		ArrayList<String> list = new ArrayList<String>();
		list.add("京");
		list.add("津");
		list.add("沪");
		list.add("冀");
		list.add("豫");
		list.add("云");
		list.add("辽");
		list.add("黑");
		list.add("湘");
		list.add("皖");
		list.add("鲁");
		list.add("新");
		list.add("苏");
		list.add("浙");
		list.add("赣");
		list.add("鄂");
		list.add("桂");
		list.add("甘");
		list.add("晋");
		list.add("蒙");
		list.add("陕");
		list.add("吉");
		list.add("闽");
		list.add("贵");
		list.add("粤");
		list.add("川");
		list.add("青");
		list.add("藏");
		list.add("琼");
		list.add("宁");
		list.add("渝");
		return list;
	}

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
}
