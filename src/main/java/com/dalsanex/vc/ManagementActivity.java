/*
 * Shows a menu of five business-analysis topics. Each topic comes from a "title,explanation"
 * string in createMeno, and initList inflates one row per topic into management_main_fl. A row
 * keeps its title as its tag, and onClick opens AnalysisInfoActivity with that title. The header's
 * left button finishes the activity.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ManagementActivity extends BaseActivity implements View.OnClickListener{

	
	private List<String> list;
	private LinearLayout mainView;
	@Override
	public void init() {
		super.init();
		
		setContentView(R.layout.management);
		
		
		initView();
		
	}
	
	private void initView(){
		initHead();
		initContentView();
		initList();
	}
	
	private void initHead(){
		HeaderHelper.with(this)
		.initLeftBut(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		})
		.initTitleText("经营分析", null)
		.visitionRight(View.GONE);
	}
	
	private void initContentView(){
		mainView = (LinearLayout)findViewById(R.id.management_main_fl);
	}
	
	/**
	 * Each string is split at its first comma. For example, "商品分析,实时了解单品销售额。" gives the title
	 * "商品分析" and the rest as the explanation. Every entry from createMeno contains a comma, so
	 * indexOf never returns -1 here.
	 */
	private void initList(){
		list=createMeno();
		for(String str : list){
			
			View child=LayoutInflater.from(this).inflate(R.layout.management_item, null);
			((TextView)child.findViewById(R.id.management_item_title))
				.setText(str.substring(0,str.indexOf(",")));
			((TextView)child.findViewById(R.id.management_item_explain))
			.setText(str.substring(str.indexOf(",")+1));
			child.setTag(str.substring(0,str.indexOf(",")));
			child.setOnClickListener(this);
			mainView.addView(child);
		}
	}
	
	private List<String> createMeno(){
		
		List<String>menoList=new ArrayList<String>();
		
		menoList.add("商品分析,实时了解单品销售额。");
		
		menoList.add("类目分析,酒品类别效益一目了然。");
		
		menoList.add("退款分析,有利于您提供更好的服务。");
		
		menoList.add("地域分析,快速帮助您提高地域销售额。");
		
		menoList.add("时间段分析,各时间段的销售额一目了然。");
		
		return menoList;
	}

	/**
	 * Every clicked row carries its title string as tag, which is passed on as the "title" extra.
	 */
	@Override
	public void onClick(View v) {
		Intent  mIntent=new Intent(this,AnalysisInfoActivity.class);
		mIntent.putExtra("title", (String)v.getTag());
		startActivity(mIntent);
		
	}

	}
