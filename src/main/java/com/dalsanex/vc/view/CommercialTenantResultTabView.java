/*
 * Tab page listing commercial tenants in a pull-to-refresh list. init inflates the page layout;
 * initView fetches the rows with MmqHttpUtils.httpGet, configures the inner ListView and feeds the
 * rows to an adapter that reuses row views through a ViewHolder. Each row shows its content_name
 * value and opens ShopMainActivity on tap. A refresh loads nothing and only ends the refresh
 * state.
 */
package com.dalsanex.vc.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.pullrefresh.PullToRefreshBase;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.ShopMainActivity;
import com.dalsanex.vc.util.MmqHttpUtils;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class CommercialTenantResultTabView extends BaseTabItemView{

	private PullToRefreshListView pullToRefreshListView;
	@Override
	public void init() {
		super.init();

		// 加载指定的view
		setContentView(R.layout.commercial_tenant_result_pager);

		initView();
	}
	
	private void initView(){

		// 绑定需要的数据
		List<Map<String, Object>> data = MmqHttpUtils.httpGet();
		// Rows are fetched once, when the page is created; later refreshes do not fetch again.
		pullToRefreshListView =(PullToRefreshListView)id(R.id.commercial_tenant_result_list).getView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if (pullToRefreshListView.isReadyForPullUp()) {//当滑动到最底部时
				} else if (pullToRefreshListView.isReadyForPullDown()) {//当滑动到最顶部时
				}

				// Called on every refresh so the list leaves its refreshing state.
				pullToRefreshListView.onRefreshComplete();

			}
		});
		
		ListView commercial_tenant_result_list = pullToRefreshListView.getRefreshableView();
		// A transparent background and cache color hint let the page background show through while
		// scrolling.
		commercial_tenant_result_list.setBackgroundColor(Color.TRANSPARENT);
		commercial_tenant_result_list.setCacheColorHint(Color.TRANSPARENT);
		commercial_tenant_result_list.setDividerHeight(0);
		// adapter is assigned when the object is constructed, so it already exists by the time
		// create() runs this.
		commercial_tenant_result_list.setAdapter(adapter);
	
		adapter.reloadData(data);
	
		adapter.notifyDataSetChanged();
	}
	
	private BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, Map<String, Object> item,
				View convertView, ViewGroup parent) {

			ViewHolder holder;

			// New rows are built once and keep their holder in the root's tag; a recycled row gets
			// its holder back from that tag.
			if (convertView == null) {

				holder = new ViewHolder();

				CodeQuery query = inflate(R.layout.commercial_tenant_result_item);
				
				// Padding of one screen unit on every side of the row.
				holder.commercial_tenant_item = query.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
						ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
						.getRoot();
						
				holder.commercial_tenant_item_img = (ImageView) query
						.id(R.id.commercial_tenant_item_img)
						.padding(0, 0,ScreenAdaptiveHelper.wdp, 0)
						.width(17 * ScreenAdaptiveHelper.wdp).height(17 * ScreenAdaptiveHelper.wdp).getView();
				
				holder.commercial_tenant_item_title = (TextView) query
						.id(R.id.commercial_tenant_item_title).getView();

				holder.commercial_tenant_item_desc = (TextView) query
						.id(R.id.commercial_tenant_item_desc).getView();

				

				holder.commercial_tenant_item.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			// toString throws NullPointerException when an item has no content_name.
			holder.commercial_tenant_item_title.setText(item.get("content_name")
					.toString());
			
			// Set on every bind, so a recycled row replaces its old listener. The intent carries
			// no item data, so every row opens the same screen.
			holder.commercial_tenant_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ShopMainActivity.class);
					getActivity().startActivity(intent);
				}
			});
			
			return holder.commercial_tenant_item;
		}


	};
	
	/**
	 * Holds a row's views so binding a recycled row does no view lookups.
	 */
	private class ViewHolder {

		public View commercial_tenant_item;

		public ImageView commercial_tenant_item_img;

		public TextView commercial_tenant_item_title;

		public TextView commercial_tenant_item_desc;



	}
}
