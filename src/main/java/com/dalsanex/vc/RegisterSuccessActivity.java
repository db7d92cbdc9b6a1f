/*
 * Confirms a finished registration and offers two next steps: btn1 opens AgreementSubmit and btn2
 * opens MainActivity. Both buttons are sized like the submit button on the registration form. The
 * header's back button closes this screen, and its right button is hidden.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_sucess);
		initHeader();
		initView();
	}

	private void initView() {
		// All sizes are multiples of ScreenAdaptiveHelper.wdp: a 20 wdp gap above the tips, an 8
		// by 8 wdp image and padded tip text.
		id(R.id.tips).padding(0, ScreenAdaptiveHelper.wdp*20, 0, 0);
		id(R.id.regImg).width(ScreenAdaptiveHelper.wdp*8).height(ScreenAdaptiveHelper.wdp*8);
		id(R.id.regTipInfo).padding(ScreenAdaptiveHelper.wdp*6, ScreenAdaptiveHelper.wdp*2,
				ScreenAdaptiveHelper.wdp*6, ScreenAdaptiveHelper.wdp*5);
		id(R.id.btn1).width(55*ScreenAdaptiveHelper.wdp).height(10*ScreenAdaptiveHelper.wdp)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0)
				.click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterSuccessActivity.this,AgreementSubmit.class);
				// This screen stays on the stack under the started activity, so pressing back
				// returns here.
				startActivity(intent);
			}
		});
		
		id(R.id.btn2).width(55*ScreenAdaptiveHelper.wdp).height(10*ScreenAdaptiveHelper.wdp)
				.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0)
				.click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterSuccessActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
		
	}

	private void initHeader() {
		HeaderHelper.with(this)
			.initLeftBut(null, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			})
			.initTitleText(getString(R.string.reg_tip), null)
			.visitionRight(View.GONE);
		
	}

	
}
