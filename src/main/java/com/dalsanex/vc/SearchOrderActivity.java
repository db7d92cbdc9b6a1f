/*
 * Shows an order-number search screen. init inflates the layout, grabs the search field, sets up
 * the header and the field's numeric input, then wires the search button. Each tap opens
 * OrderDetailActivity with the field's current text passed as the "keyword" extra.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;

public class SearchOrderActivity extends BaseActivity {

	private EditText searchEditText;
	private String keyword;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.search_order);
		// The field must be assigned before initHeader runs, because initHeader sets its hint and
		// input type.
		searchEditText = (EditText) id(R.id.searchEdit).getView();
		initHeader();
		searchOrder();
	}
		
	private void searchOrder(){
		ImageView searchBtn = (ImageView) id(R.id.searchBtn).getView();
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending an empty string turns the Editable into a String; an empty field still
				// sends an empty keyword.
				keyword=searchEditText.getText()+"";
				Intent intent = new Intent(SearchOrderActivity.this,OrderDetailActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});
	}
	
	
	private void initHeader(){		
		searchEditText.setHint(getString(R.string.order_no_query));
		searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.order_query), null).visitionRight(View.GONE);
	}
	
}
