/*
 * Lets the user pick one entry from a list passed in through IntentBundle under "data", and
 * returns that entry to the caller. init loads the list, then initView sets up the header, hides
 * the search bar and binds a FilterAdapter whose rows show each map's "label". Tapping a row calls
 * refresh_item, which returns that row's "label" and "value" as strings with RESULT_OK and
 * finishes.
 */
package com.dalsanex.vc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.view.FilterAdapter;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.alberio.framework.app.BaseActivity;

import java.util.List;
import java.util.Map;

public class PaymentListActivity extends BaseActivity
{
	private List<Map<String, Object>> dataList;
	
	private FilterAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	public void init()
	{
		super.init();
		setContentView(R.layout.search_filter);
		
		// Must be read before initView, because initList hands dataList straight to reloadData.
		dataList = (List<Map<String, Object>>) IntentBundle.get("data");
		initView();
	}

	private void initView()
	{ 
		initHeader();
		initSearch();
		initList();
	}

	private void initList()
	{
		/*加载数据*/
		adapter = new FilterAdapter(
				this){
					@Override
					public void init_item_view(FilterAdapter.ViewHolder holder, final Map<String, Object> item,	final int position)
					{
						// Concatenation shows "null" for a row without a "label".
						holder.text.setText(item.get("label")+"");
						holder.filter_item.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(android.view.View v) {
								v.setTag(position);
								refresh_item(item, position);
							};
						});
					}
		};
		ListViewHelpter.with(this, R.id.filter_list)
			.setAdapter(adapter)
			.reloadData(dataList);
	}
	
	/**
	 * Ends the picker. Missing keys arrive at the caller as the string "null".
	 */
	private void refresh_item(final Map<String, Object> item, final int position)
	{
		Intent intent = new Intent();
		intent.putExtra("label", item.get("label")+"");
		intent.putExtra("value", item.get("value")+"");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void initHeader()
	{
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}).initTitleText(getString(R.string.sel_payment), null).visitionRight(View.GONE);
	}

	private void initSearch()
	{
		// The search box is configured but hidden, so only the list is visible.
		SearchHelper.with(this).focusable(true).hint(getString(R.string.search_edit_hint)).visition(View.GONE);
	}

}
