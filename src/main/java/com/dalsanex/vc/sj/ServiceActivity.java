/*
 * Pages through the driver's service history. onCreate attaches the adapter and an onLastRow
 * callback; reaching the last row increases page and calls initData, which requests the history
 * URL for that page with the single-login parameters. A page-1 reply replaces the list, while a
 * later page's rows are added to it, and the adapter always receives the whole list.
 */
package com.dalsanex.vc.sj;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewUtil;
import com.dalsanex.vc.util.SingleLoginParams;
import com.alberio.framework.bean.adapter.ServiceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务记录: the driver's finished and given-up rescues; a row opens Service_detail.
 */
public class ServiceActivity extends Base_Activity {
	private ServiceAdapter adapter;
	private ListView list;
	/**
	 * Pages count from 1; only the last-row callback increases it, and nothing here sets it back.
	 */
	private int page = 1;
	/**
	 * Every row loaded so far, handed whole to the adapter after each reply.
	 */
	private List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gone();
		list = (ListView) findViewById(R.id.list);
		ListViewUtil.initListView(list);
		adapter = new ServiceAdapter(this);
		list.setAdapter(adapter);
		onLastRow(list, new Runnable() {
			public void run() {
				page++;
				initData();
			}
		});
		initData();
	}

	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("page", page);
		SingleLoginParams.singleParams(params);
		getLoading().loading();
		AsyncHttpClient.getAsyncNoCache(IlpUrl.service + params.toString(), new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				Map<String, Object> map = result.getResult().get(0);
				if (!kicked(map)) {
					// The rows come under the reply's "order" key.
					List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("order");
					// A later page is appended, as OrderActivity does.
					if (page == 1) {
						all = rows;
					} else {
						all.addAll(rows);
					}
					adapter.upDateEntries(all);
					// The "txt" view becomes the empty view only after a reply, so it does not
					// show while the first page loads.
					list.setEmptyView(findViewById(R.id.txt));
				}
			}

			@Override
			public void fail() {
				super.fail();
				toast("获取数据失败");
			}

			@Override
			public void finish() {
				super.finish();
				getLoading().dimiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected String titleId() {
		return "服务记录";
	}

	@Override
	protected int contentViewId() {
		return R.layout.service_list;
	}
}
