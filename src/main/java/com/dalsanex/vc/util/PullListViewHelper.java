/*
 * Drives a pull-to-refresh list that loads pages of map rows from one URL. with() stores the
 * activity, and initListView must follow: it finds the view, styles it, binds the adapter,
 * installs the refresh listener and loads page 1 at once. The page counter, URL and adapter are
 * shared by pullDown, pullUp and the response handler, which replaces the list on page 1 and
 * appends on later pages.
 */
package com.dalsanex.vc.util;

import android.widget.ListView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.view.loading.ILoadingRefresh;
import com.elt.framwork.view.pullrefresh.PullToRefreshBase;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;
import com.dalsanex.vc.view.PruductAdapter;
import com.alberio.framework.app.BaseLoadingActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class PullListViewHelper {

	private final BaseLoadingActivity activity;
	private PullToRefreshListView search_result_list_pull;
	/**
	 * Starts at 1; pullDown resets it and pullUp increments it before requesting, so after
	 * initListView and two pull-ups it reads 3.
	 */
	private int page = 1;
	private String url;
	private BaseSimpleAdapter<Map<String, Object>> adapter;

	private PullListViewHelper(BaseLoadingActivity activity) {
		this.activity = activity;
	}

	public static PullListViewHelper with(BaseLoadingActivity activity) {
		return new PullListViewHelper(activity);
	}


	public void setDefaultShopVisition() {

		// Does nothing when the adapter is not a PruductAdapter, including before initListView,
		// while the field is still null.
		if (adapter instanceof PruductAdapter) {
			((PruductAdapter) adapter).setDefaultShopVisition();
		}
	}

	public PullListViewHelper initListView(String url, int list_id,
			BaseSimpleAdapter<Map<String, Object>> adapter) {
		search_result_list_pull = (PullToRefreshListView) activity.id(list_id)
				.getView();
		this.url = url;
		this.adapter = adapter;

		final ListView search_result_list = search_result_list_pull
				.getRefreshableView();
		ListViewUtil.initListView(search_result_list);
		search_result_list.setAdapter(adapter);
		search_result_list_pull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {

						// A pull at neither edge still needs onRefreshComplete, or the refresh
						// indicator would stay shown.
						if (search_result_list_pull.isReadyForPullUp()) {
							pullUp();
						} else if (search_result_list_pull.isReadyForPullDown()) {
							pullDown();
						} else {

							search_result_list_pull.onRefreshComplete();
						}
					}
				});
		pullDown();
		return this;
	}

	/**
	 * Affects only the next pullDown or pullUp; nothing is reloaded here.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void pullUp() {

		page++;
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("page", page);
		getAsyncData(url + params);
	}

	public void pullDown() {
		page = 1;
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("page", page);
		getAsyncData(url + params);
	}

	private void getAsyncData(final String url) {
		if (page == 1) {
			activity.getLoading().loading();
		}
		AsyncHttpClient.getAsync(url, null,
				true, new IHandler<GetModel>() {

					@Override
					public void handler(GetModel result) {
						super.handler(result);

						// Expects the first element of the result list to hold the page rows under
						// the key datalist.
						List<Map<String, Object>> data = (List<Map<String, Object>>) result
								.getResult().get(0).get("datalist");

						if (page == 1) {
							reload_list_adapter(data);
						} else {
							add_list_adapter(data);
						}
						search_result_list_pull.onRefreshComplete();
					}

					@Override
					public void finish() {
						super.finish();
						activity.getLoading().dimiss();
					}

					@Override
					public void fail() {
						super.fail();
						search_result_list_pull.onRefreshComplete();
						// Only later pages get a retry view here. The retry resends the same
						// captured URL, so it asks again for the page that failed.
						if (page != 1) {
							activity.getLoading().loadingFail(
									new ILoadingRefresh() {
										@Override
										public void refresh() {
											getAsyncData(url);
										}
									});
						}
					}

				});
	}

	protected void add_list_adapter(List<Map<String, Object>> data) {

		adapter.addNewItem(data);
	}

	protected void reload_list_adapter(List<Map<String, Object>> data) {

		adapter.reloadData(data);
	}

}
