/*
 * Shows a pull-to-refresh list of shops, loaded once from MmqHttpUtils.httpGet while the list is
 * set up. Each row shows its "content_name", and tapping any row opens ShopMainActivity. The
 * header title is the "search_text" intent extra. A pull in either direction only completes the
 * refresh, so the rows stay as first loaded.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.pullrefresh.PullToRefreshBase;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.MmqHttpUtils;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * "商铺搜索结果"界面
 */
public class RecommendCommercialTenantActivity extends CodeActivity {
	
	/**
	 * Kept as a field so the refresh listener can check the pull direction and end the refresh.
	 */
	private PullToRefreshListView pullToRefreshListView;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.recommend_commercial_tenant);
		initView();
	}

	private void initView() {
		initHeader();
		initList();
	}


	private void initList() {
		// The data is fetched once here; it is never reloaded.
		List<Map<String, Object>> data = MmqHttpUtils.httpGet();
		pullToRefreshListView = (PullToRefreshListView) id(R.id.recommend_commercial_tenant_list).getView();

		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (pullToRefreshListView.isReadyForPullUp()) {
					
				} else if (pullToRefreshListView.isReadyForPullDown()) {

				}

				// Called for every pull, which ends the refresh state right away.
				pullToRefreshListView.onRefreshComplete();
			}
		});
		// Styling and the adapter go on the inner ListView, not on the pull-to-refresh wrapper.
		ListView recommend_commercial_tenant_list = pullToRefreshListView.getRefreshableView();
		recommend_commercial_tenant_list.setBackgroundColor(Color.TRANSPARENT);
		recommend_commercial_tenant_list.setCacheColorHint(Color.TRANSPARENT);
		recommend_commercial_tenant_list.setDividerHeight(0);

		recommend_commercial_tenant_list.setAdapter(adapter);
		// The data is loaded into the adapter after it is attached, then the list is told to
		// redraw.
		adapter.reloadData(data);
		adapter.notifyDataSetChanged();
	}

	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {
		@Override
		public View setConvertView(int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery query = inflate(R.layout.commercial_tenant_result_item);
				// The row root has one screen-adaptive unit of padding on each side.
				holder.commercial_tenant_item = query.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getRoot();
				// The image is a square 17 units wide with one unit of right padding, which
				// separates it from the text.
				holder.commercial_tenant_item_img = (ImageView) query.id(R.id.commercial_tenant_item_img).padding(0, 0, ScreenAdaptiveHelper.wdp, 0).width(ScreenAdaptiveHelper.wdp * 17).height(ScreenAdaptiveHelper.wdp * 17).getView();
				holder.commercial_tenant_item_title = (TextView) query.id(R.id.commercial_tenant_item_title).getView();
				holder.commercial_tenant_item_desc = (TextView) query.id(R.id.commercial_tenant_item_desc).getView();
				
				holder.commercial_tenant_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// toString is called on the value, so a row without "content_name" throws a
			// NullPointerException.
			holder.commercial_tenant_item_title.setText(item.get("content_name").toString());

			// The intent carries no extras, so every row opens the same shop screen.
			holder.commercial_tenant_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(),ShopMainActivity.class);
					startActivity(intent);
				}
			});
			return holder.commercial_tenant_item;
		}
	};
	private class ViewHolder {
		public View commercial_tenant_item;
		public ImageView commercial_tenant_item_img;
		public TextView commercial_tenant_item_title;
		public TextView commercial_tenant_item_desc;
	}

	private void initHeader() {
		// The header padding and height come from ConstantParams.
		id(R.id.header).padding(ConstantParams.header_padding, ConstantParams.header_padding, ConstantParams.header_padding, ConstantParams.header_padding).height(ConstantParams.header_height);
		id(R.id.header_left_but).click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id(R.id.header_right_but).text(getString(R.string.filter)).click(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The title is the "search_text" extra from the intent that started this screen.
		id(R.id.header_title).text(getIntent().getStringExtra("search_text"));
	}
}
