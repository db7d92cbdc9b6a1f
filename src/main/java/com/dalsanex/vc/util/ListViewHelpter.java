/*
 * Wraps one ListView found by id in a CodeActivity and offers chained setup calls. with() builds
 * the helper, which looks up the view and applies the ListViewUtil styling. setAdapter must run
 * before reloadData or initData, since both hand data to the stored adapter.
 */
package com.dalsanex.vc.util;

import android.view.View;
import android.widget.ListView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.inter.IDataAdapter;
import com.alberio.framework.view.SuperAdapter;

import java.util.List;
import java.util.Map;

public class ListViewHelpter {

	private final CodeActivity activity;
	private ListView filter_list;
	private SuperAdapter adapter;

	public static final ListViewHelpter with(
			CodeActivity activity, int id) {
		return new ListViewHelpter(activity, id);
	}

	private ListViewHelpter(CodeActivity activity, int id) {

		this.activity = activity;
		listview(id);

	}

	private void listview(int id) {
		filter_list = (ListView) activity.id(id).getView();
		ListViewUtil.initListView(filter_list);
	}

	public ListViewHelpter setAdapter(SuperAdapter adapter) {

		this.adapter = adapter;

		filter_list.setAdapter(adapter);

		return this;
	}

	public ListViewHelpter setHeaderView(View header_view) {
		filter_list.addHeaderView(header_view);
		return this;
	}

	public ListViewHelpter setFooterView(View footer_view) {
		filter_list.addFooterView(footer_view);
		return this;
	}

	/**
	 * Throws NullPointerException if called before setAdapter, because the adapter field is still
	 * null.
	 */
	public void reloadData(List<Map<String, Object>> data) {

		adapter.reloadData(data);
	}

	public View findViewByTag(Object tag) {
		return filter_list.findViewWithTag(tag);
	}

	/**
	 * Loads the given url without cache and reloads the list with the
	 * data converted by the given adapter.
	 */
	public ListViewHelpter initData(String url,
			final IDataAdapter adapter) {
		// The IDataAdapter parameter shadows the adapter field: it only converts the raw result,
		// and reloadData then passes the converted list to the SuperAdapter set earlier.
		AsyncHttpClient.getAsyncNoCache(url,
				new IHandler<GetModel>() {

					@Override
					public void handler(GetModel result) {
						super.handler(result);
						reloadData(adapter
								.adapterData(result.getResult()));
					}

					@Override
					public void finish() {
						super.finish();
					}

				});
		return this;
	}

}
