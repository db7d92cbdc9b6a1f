/*
 * Shows the shop's product counts. Every onResume runs getGlTask with the user's name and MD5
 * password, and a non-null Pro fills the on-sale, off-shelf and out-of-stock numbers. Tapping
 * on-sale or off-shelf goes through shelf. Tapping out-of-stock starts LackShopList with auto_code
 * "lack" and an empty brand.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.Pro;
import com.alberio.service.ShopService;

/**
 * 商品管理: the counts of products on sale, off the shelf and out of stock (ShopService.getshopGl),
 * each opening its list. isList tells SelectShop whether it searches the shop's own products.
 */
public class ShopGL extends BeanActivity {
	public static boolean isList;

	TextView selltext, outtext, lacktext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setVisibility(View.GONE);
		selltext = (TextView) findViewById(R.id.selltext);
		outtext = (TextView) findViewById(R.id.outtext);
		lacktext = (TextView) findViewById(R.id.lacktext);
		findViewById(R.id.sell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shelf("1");
			}
		});
		findViewById(R.id.out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shelf("0");
			}
		});
		findViewById(R.id.lack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopGL.this, LackShopList.class);
				intent.putExtra("auto_code", "lack");
				intent.putExtra("brand", "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Counting on every resume refreshes the numbers after the user comes back from a list.
		super.onResume();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		// No network check is made; a failed request returns null and the old counts stay.
		new getGlTask().execute(params.toString());
	}

	/** The shop's list of one shelf state, started as the merchant home starts it. */
	private void shelf(String type) {
		// These statics are written before the list starts, so code that reads them when ShopList
		// opens sees this shelf state; "1" comes from the on-sale tap and "0" from the off-shelf
		// tap.
		UserHomeActivity.type = false;
		UserHomeActivity.proshelf = type;
		Intent intent = new Intent(this, ShopList.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	class getGlTask extends AsyncTask<String, Void, Pro> {
		@Override
		protected Pro doInBackground(String... params) {
			// Runs off the main thread.
			return new ShopService().getshopGl(params[0]);
		}

		@Override
		protected void onPostExecute(Pro result) {
			// A null result leaves the previous counts on screen.
			if (result != null) {
				selltext.setText(result.getSell());
				outtext.setText(result.getOut());
				lacktext.setText(result.getLack());
			}
		}
	}

	@Override
	protected int titleId() {
		return R.string.shoptitle;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shopgl;
	}
}
