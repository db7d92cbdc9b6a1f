/*
 * Lists the sub-options of one filter row and returns the one the user taps. The row map arrives
 * through IntentBundle under "item"; its "sub" list fills the list and its "label" becomes the
 * title. The search box and the right header button are hidden, so tapping an option or going back
 * are the only actions. The chosen option's label, value and vars, plus auto_code when present,
 * are returned with RESULT_OK.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;

import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.view.FilterAdapter;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.alberio.framework.app.BaseActivity;

import java.util.List;
import java.util.Map;

public class FilterListActivity extends BaseActivity
{

	private Map<String, Object> item;	// item数据
	private FilterAdapter adapter;		// 适配器
	
	@Override
	public void init()
	{
		super.init();
		setContentView(R.layout.search_filter);
		// Depends on FilterActivity having stored the map under "item" just before this screen was
		// started.
		item = (Map<String, Object>) IntentBundle.get("item");
		initView();
	}

	private void initView()
	{
		initHeader();
		initSearch();
		initList();
	}

	/**
	 * 初始化列表
	 */
	private void initList()
	{
		adapter = new FilterAdapter(this) {			
			@Override
			public void init_item_view(ViewHolder holder, final Map<String, Object> item, final int position) { // 初始化item_view
				holder.text.setText("" + item.get("label"));
				holder.filter_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						v.setTag(position);
						refresh_item(item, position); // 返回选中的item
					}
				});
			}
		};
		// Loads the "sub" list directly into the adapter rather than from a URL.
		ListViewHelpter.with(this, R.id.filter_list).setAdapter(adapter).reloadData((List<Map<String, Object>>) item.get("sub")); // reload数据
	}
	
	/**
	 * 返回选中的item
	 * @param item
	 * @param position
	 */
	private void refresh_item(final Map<String, Object> item, int position)
	{
		Intent intent = new Intent();
		// Concatenating with "" turns a missing key into the text "null".
		intent.putExtra("label", "" + item.get("label")); // 返回到上一界面, label
		intent.putExtra("value", "" + item.get("value")); // 返回到上一界面, value
		intent.putExtra("vars", "" + item.get("vars")); // 返回到上一界面, 参数id
		// Only options that carry an auto_code return one; FilterActivity uses its presence to
		// switch category instead of adding a condition.
		if(CheckUtil.isNotNull(item.get("auto_code"))) // 如果存在auto_code
		{
			intent.putExtra("auto_code", "" + item.get("auto_code")); // 返回到上一界面, autoCode
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 加载头部
	 */
	private void initHeader()
	{
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}).initTitleText("" + item.get("label"), null).visitionRight(View.GONE);
	}

	/**
	 * 隐藏搜索
	 */
	private void initSearch()
	{
		SearchHelper.with(this).focusable(true).hint(getString(R.string.search_edit_hint)).visition(View.GONE);
	}
	
}
