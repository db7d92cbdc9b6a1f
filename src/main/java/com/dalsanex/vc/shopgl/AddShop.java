/*
 * Shop-adding screen built on BeanActivity's header and layout setup. After the base onCreate
 * inflates the addshop layout, it wires three tap targets, and each one starts another screen with
 * a plain startActivity, so no result comes back here. The header's right button is styled and
 * labelled but then hidden.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsanex.vc.R;
import com.alberio.framework.QRCode.CaptureActivity;

public class AddShop extends BeanActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the base class sets the content view, and the findViewById calls below
		// return null before that.
		super.onCreate(savedInstanceState);

		RelativeLayout brand = (RelativeLayout) findViewById(R.id.brand);
		Button camera = (Button) findViewById(R.id.camera);
		ImageView edit = (ImageView) findViewById(R.id.edit);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setBackgroundResource(R.drawable.btn);
		rightbtn.setText("添加");
		rightbtn.setVisibility(View.GONE);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddShop.this, SelectShop.class);
				startActivity(intent);
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddShop.this, CaptureActivity.class);
				startActivity(intent);
			}
		});

		brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddShop.this, BrandList.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected int titleId() {
		return R.string.add;
	}

	@Override
	protected int contentViewId() {
		return R.layout.addshop;
	}
}
