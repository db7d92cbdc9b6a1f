/*
 * Shows the filter conditions for one category and assembles the query parameters that the search
 * uses. A Field passed as extra "f" (or a default one) supplies the auto_code used to load the
 * condition rows from the server. Tapping a row opens FilterListActivity with that row's position
 * as the request code. The result either switches to a new category and reloads the rows, or
 * records one chosen condition in return_params and in the "filter" preferences. The confirm
 * button then sends the collected parameters, plus the search text, to the search result page or
 * back to the caller.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.inter.IDataAdapter;
import com.dalsanex.vc.util.Field;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.view.FilterAdapter;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.alberio.framework.app.BaseActivity;

import java.util.List;
import java.util.Map;

public class FilterActivity extends BaseActivity
{
	
	public static final int	REQUEST_CODE	= 1;
	/**
	 * Holds the label chosen for each row, keyed by the row position as a string, so rebuilt rows
	 * can show their current choice.
	 */
	public static SharedPreferences pre;
	// 头部控制
	private HeaderHelper	header;
	// 搜索框
	private SearchHelper	sh;
	// 过滤条件容器
	private ListViewHelpter	filter_list_helper;
	// 过滤适配器
	private FilterAdapter	adapter;
	// 进入的条件
	private Field			field;
	// 返回参数
	private HttpParamsHelper return_params = new HttpParamsHelper();

	/**
	 * Passes the server rows through unchanged.
	 */
	private IDataAdapter dataAdapter = new IDataAdapter() {		
		@Override
		public List<Map<String, Object>> adapterData(List<Map<String, Object>> data) {
			return data;
		}
	};
	SharedPreferences.Editor editor;
	
	@Override
	public void init()
	{
		super.init();
		pre  = getSharedPreferences("filter",MODE_PRIVATE);
		editor = pre.edit();
		// Runs on every entry so that values left from an earlier visit are not shown.
		editor.clear().commit();	// 只显示本次选的条件, 它们才在return_params里
		if (getIntent().getExtras() != null) field = (Field) getIntent().getExtras().get("f");
		// Falls back to a default Field when no "f" extra was given, so getAutoCode always has an
		// object to read.
		if (!CheckUtil.isNotNull(field)) field = new Field(0, "", "1000");
		setContentView(R.layout.search_filter);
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
		adapter = new FilterAdapter(this) {			
			@Override
			public void init_item_view(ViewHolder holder, final Map<String, Object> item, final int position) {
				holder.text.setText("" + item.get("label"));
				// Position "2" reads the key "2" written by onActivityResult for request code 2;
				// an empty result clears any text reused from a recycled row.
				String strValue = pre.getString(""+position, "");
				if(CheckUtil.isNotNullString(strValue))
				{
					holder.value.setText(strValue);
				}
				else holder.value.setText("");
				holder.filter_item.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						refresh_item(item, position);
					}
				});
			}
		};
		String url = getUrl();
		// The helper is kept because onActivityResult reloads it and looks up row views through
		// it.
		filter_list_helper = ListViewHelpter.with(this, R.id.filter_list).setAdapter(adapter).initData(url, dataAdapter);
	}

	/**
	 * 组建url
	 * @return
	 */
	private String getUrl()
	{
		return_params.put("auto_code", getAutoCode()); // 组装参数, 把auto_code加进参数
		// The helper's string form is appended directly to the fixed base query.
		return "https://api.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=searchfilter"+ return_params.toString();
	}

	/**
	 * 获取auto_code
	 * @return
	 */
	private String getAutoCode()
	{
		return field.getAuto_code();
	}

	/**
	 * 刷新item
	 * @param item
	 * @param position 
	 */
	private void refresh_item(final Map<String, Object> item, int position)
	{
		Intent intent = new Intent(this, FilterListActivity.class);
		// The row map goes through IntentBundle rather than an Intent extra; FilterListActivity
		// reads it back under the same "item" key.
		IntentBundle.add("item", item);
		field.setSelect_field(position);
		// Using the row position as the request code lets onActivityResult know which row the
		// answer belongs to.
		startActivityForResult(intent, position);
	}

	/**
	 * 刷新Item的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && data != null)
		{
			String auto_code = data.getStringExtra("auto_code");
			String label     = data.getStringExtra("label");
			if (CheckUtil.isNotNullString(auto_code))
			{ // 如果存在auto_code, 直接更新f, 刷新列表
				field.setAuto_code(auto_code);
				// Request code is the row position, as set in refresh_item.
				field.setSelect_field(requestCode);
				field.setName(label);
				return_params = new HttpParamsHelper(); // 新的类别有它自己的条件, 之前选的不再显示也不再带上
				// The cleared preferences keep only the new category's label, under the tapped
				// row's position.
				editor.clear().putString(requestCode+"", label);
				editor.commit();
				filter_list_helper.initData(getUrl(), dataAdapter);
			}
			else
			{
				// Looks up the value view tagged with the row's position and shows the picked
				// label there at once, without reloading the list.
				TextView view = (TextView) filter_list_helper.findViewByTag(requestCode);
				view.setText(data.getStringExtra("label"));
				editor.putString(requestCode+"", data.getStringExtra("label"));
				editor.commit();
				Log.i("info", "view.setText"+data.getStringExtra("label")+requestCode);
				// Each choice adds its "vars" name with its "value", so the search request carries
				// it.
				return_params.put(data.getStringExtra("vars"), data.getStringExtra("value"));
			}
		}
	}

	/**
	 * 初始化搜索
	 */
	private void initSearch()
	{
		sh = SearchHelper.with(this).focusable(true).hint(getString(R.string.search_edit_hint));
	}

	/**
	 * 加载头部
	 */
	private void initHeader()
	{
		header = HeaderHelper.with(this)
							 .initLeftBut(null, new View.OnClickListener() {								
								@Override
								public void onClick(View v)
								{
									finish();
								}
							 })
			 				 .initTitleText(getString(R.string.filter), null)
			 				 .initRightBut(getString(R.string.sure), new View.OnClickListener() {								
								@Override
								public void onClick(View v)
								{
									// A "flag" extra means the screen was opened to start a
									// search; without it, the caller receives the parameters as a
									// result.
									if (getIntent().hasExtra("flag")) gotoSearchResult(); // 如果存在flag, 跳转到搜索结果页面
									else on_result_return(); // 否则返回到调用方
								}
							});
	}

	/**
	 * 跳转到搜索结果页面
	 */
	private void gotoSearchResult()
	{
		String filter_params = get_result_params();
		// An empty or null parameter string shows a toast and does not navigate.
		if (!CheckUtil.isNotNullString(filter_params)) toast(getString(R.string.filter_null));
		else
		{ // 如果过滤参数不为空, 跳转到搜索结果页面
			Intent intent = new Intent(this, SearchResultMainActivity.class);
			intent.putExtra("filter_params", filter_params);
			startActivity(intent);
		}
	}
	
	/**
	 * 过滤返回, 返回到调用方
	 */
	protected void on_result_return()
	{
		String filter_params = get_result_params();
		if(!CheckUtil.isNotNullString(filter_params)) toast(getString(R.string.filter_null));
		else
		{
			Bundle data = new Bundle();
			data.putString("filter_params", filter_params);
			Intent intent = new Intent();
			intent.putExtras(data);
			// The caller reads the string from the "filter_params" extra.
			setResult(RESULT_OK , intent);
			finish();
		}
	}

	/**
	 * 得到最终返回的参数
	 * @return
	 */
	private String get_result_params()
	{
		String search_text = sh.getText();
		// Called on each confirm, so the text in the search box at that moment is what gets sent.
		return_params.put("search_text", search_text);
		return return_params.toString();
	}
	
}
