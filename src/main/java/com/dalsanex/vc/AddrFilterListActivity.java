/*
 * Shows a picker list built from a map passed through IntentBundle under "item", whose "label"
 * holds the title's string resource id and whose "value" list fills the rows. Tapping a row
 * returns RESULT_OK with that row's "modules_name" as the "label" extra and finishes; the back
 * button finishes without setting a result.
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

public class AddrFilterListActivity extends BaseActivity {

	private FilterAdapter adapter;

	private Map<String, Object> item;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.search_filter);

		// Read before initView, since the header and list both dereference this map.
		item = (Map<String, Object>) IntentBundle.get("item");

		initView();
	}

	private void initView() {

		initHeader();

		initSearch();

		initList();
	}

	private void initList() {
		adapter = new FilterAdapter(this) {

			@Override
			public void init_item_view(ViewHolder holder, final Map<String, Object> item, final int position) {

				// Concatenating with an empty string shows "null" rather than throwing when the
				// name is missing.
				holder.text.setText(item.get("modules_name") + "");

				holder.filter_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setTag(position);
						refresh_item(item, position);
					}
				});
			}

		};

		ListViewHelpter.with(this, R.id.filter_list) //
				.setAdapter(adapter) //
				.reloadData((List<Map<String, Object>>) item.get("value"));
	}

	private void refresh_item(Map<String, Object> item, int position) {

		Intent data = new Intent();

		data.putExtra("label", item.get("modules_name") + "");

		// The tapped row's map, not the incoming field map, goes back under the same key.
		IntentBundle.add("item", item);

		setResult(Activity.RESULT_OK, data);

		finish();
	}

	private void initHeader() {
		// The label must be an integer string, since parseInt throws NumberFormatException
		// otherwise.
		int id = Integer.parseInt("" + item.get("label"));
		HeaderHelper.with(this) //
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}) //
				.initTitleText(getString(id), null) //
				.visitionRight(View.GONE);
	}

	private void initSearch() {
		SearchHelper.with(this) //
				.focusable(true) //
				.hint(getString(R.string.search_edit_hint)) //
				.visition(View.GONE);
	}
}
