/*
 * Shows the profile-editing menu and routes its two rows: base opens StoreInformationActivity
 * titled 基础资料, and reg opens Editrement titled 认证资料. Each passes its title as the "title" extra.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsanex.vc.shopgl.BeanActivity;

/** 编辑个人资料界面 */
public class EditData extends BeanActivity {

	
	
	@Override
	protected int contentViewId() {
		return R.layout.editdata;
	}

	@Override
	protected int titleId() {
		return R.string.editdata;
	}
	/**
	 * One listener serves both rows and tells them apart by view id; any other id does nothing.
	 */
	private View.OnClickListener mOnclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.base: 
				Intent intent =new Intent(EditData.this,StoreInformationActivity.class);
				intent.putExtra("title", "基础资料");
				startActivity(intent);
				break;
			case R.id.reg: 
				Intent intentreg =new Intent(EditData.this,Editrement.class);
				intentreg.putExtra("title", "认证资料");
				
				startActivity(intentreg);
				break;

			default:
				break;
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout base=(RelativeLayout) findViewById(R.id.base);
		RelativeLayout reg=(RelativeLayout) findViewById(R.id.reg);
		base.setOnClickListener(mOnclick);
		reg.setOnClickListener(mOnclick);
		View v=findViewById(R.id.header_right_but);
		v.setVisibility(View.GONE);
	}
}
