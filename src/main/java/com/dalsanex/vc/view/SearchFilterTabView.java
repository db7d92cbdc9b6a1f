/*
 * A tab page with a pull-to-refresh list whose rows come from the list MmqHttpUtils.httpGet()
 * returns, loaded once when the page is built. Each row is inflated from filter_item and shows the
 * entry's content_name in two text views, and a ViewHolder stored in the row's tag lets reused
 * rows skip the lookups. A pull to refresh ends at once and does not reload the data.
 */
package com.dalsanex.vc.view;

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
import com.dalsanex.vc.util.MmqHttpUtils;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class SearchFilterTabView extends BaseTabItemView {

	private PullToRefreshListView pullToRefreshListView;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.search_filter_tabview);
		initView();
	}
	
	private void initView(){
		initList();
	}
	
	private void initList(){
		List<Map<String, Object>> data = MmqHttpUtils.httpGet();
		
		pullToRefreshListView = (PullToRefreshListView) id(R.id.search_filter_tab_list).getView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
				if(!pullToRefreshListView.isReadyForPullUp()){
					pullToRefreshListView.isReadyForPullDown();
				}
				// Completes the refresh right away, so the indicator closes and the rows stay the
				// same.
				pullToRefreshListView.onRefreshComplete();			
			}
		});
		ListView search_filter_tab_list = pullToRefreshListView.getRefreshableView();
		// Transparent background and cache hint with no dividers, so only the row layouts are
		// drawn.
		search_filter_tab_list.setBackgroundColor(Color.TRANSPARENT);
		search_filter_tab_list.setCacheColorHint(Color.TRANSPARENT);
		search_filter_tab_list.setDividerHeight(0);
		search_filter_tab_list.setAdapter(adapter);
		
		// Data is given to the adapter only after it is attached to the list.
		adapter.reloadData(data);
		adapter.notifyDataSetChanged();
	}
	
	private BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String,Object>>(){

		@Override
		public View setConvertView(int position, Map<String, Object> item,
				View convertView, ViewGroup parent) {
			// A new row builds a holder and stores it in its root's tag; a reused row gets its
			// views back from that tag.
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				CodeQuery query = SearchFilterTabView.this.inflate(R.layout.filter_item);
				
				// Pads the row on all four sides by one wdp unit; getRoot gives the inflated root,
				// which becomes the row view.
				View filter_item = query.id(R.id.filter_item)
						.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getRoot();
				
				holder.filter_item = filter_item;
				
				holder.text = (TextView) query.id(R.id.text).getView();
				holder.name = (TextView) query.id(R.id.name).getView();
				// The icon is sized to a square of four wdp units.
				holder.icon = (ImageView) query.id(R.id.icon)
						.width(ScreenAdaptiveHelper.wdp * 4)
						.height(ScreenAdaptiveHelper.wdp * 4).getView();
				
				filter_item.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// content_name must be present, since toString on a missing value throws
			// NullPointerException.
			holder.text.setText(item.get("content_name").toString());
			holder.name.setText(item.get("content_name").toString());
			holder.filter_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			return holder.filter_item;
		}
	};
	
	/**
	 * Holds the child views of one inflated row, so binding a reused row needs no view lookups.
	 */
	private class ViewHolder{
		public ImageView icon;
		public TextView text;
		public TextView name;
		public View filter_item;
	}
	
}
