/*
 * Shows a pull-to-refresh list of commodity rows, with a header above it and a row of three
 * buttons. init sets the layout and then builds the header, the button row and the list in that
 * order. Each step looks up views in the content view set just before it. The list data comes from
 * MmqHttpUtils.httpGet() and goes once to a recycling adapter whose rows show each map's
 * content_name.
 */
package com.dalsanex.vc;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.pullrefresh.PullToRefreshBase;
import com.elt.framwork.view.pullrefresh.PullToRefreshListView;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.MmqHttpUtils;
import com.dalsanex.vc.vo.LineVo;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendCommodityActivity extends CodeActivity{

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * A row is inflated, and its child views cached in a ViewHolder, only when convertView is
	 * null; otherwise the holder kept in the row's tag is reused.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, final Map<String, Object> item,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				CodeQuery cq = inflate(R.layout.commodity_result_item);
				holder.commodity_item = cq
						.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
						.getRoot();
				// The image is square, 17 wdp per side, with wdp of right padding between it and
				// the text beside it.
				holder.commodity_item_img = (ImageView) cq
						.id(R.id.commodity_item_img)
						.padding(0, 0, ScreenAdaptiveHelper.wdp, 0)
						.width(17*ScreenAdaptiveHelper.wdp)
						.height(17*ScreenAdaptiveHelper.wdp).getView();
				holder.commodity_item_title = (TextView) cq
						.id(R.id.commodity_item_title).getView();

				holder.commodity_item_desc = (TextView) cq
						.id(R.id.commodity_item_desc).getView();
				holder.commodity_item_price = (TextView) cq
						.id(R.id.commodity_item_price).getView();

				holder.commodity_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each item needs a non-null content_name, since toString is called on the value
			// directly.
			holder.commodity_item_title.setText(item.get("content_name")
					.toString());

			return holder.commodity_item;
		}
	};

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.recommend_commodity);
		initView();
	}

	private void initView() {
		initHeader();
		initLine();
		initList();
	}

	// button赋值、布局
	private void initLine() {

		// Each LineVo is given a click listener, and its index i in this list binds it to the
		// views named but{i} and but_img{i}.
		List<LineVo> linevos = new ArrayList<LineVo>();

		linevos.add(LineVo.with().setClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));

		linevos.add(LineVo.with().setClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));

		linevos.add(LineVo.with().setClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));

		// The loop runs over the list size, so the layout needs a butN and but_imgN pair for each
		// of the three entries, with N from 0 to 2.
		for (int i = 0; i < linevos.size(); i++) {
			id(ResUtil.getViewId("but" + i, 0))
					.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
							ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
					.click(linevos.get(i).getClick());

			/**
			 * 图标大小
			 */
			id(ResUtil.getViewId("but_img" + i, 0))
			.height(4*ScreenAdaptiveHelper.wdp)
			.width(4*ScreenAdaptiveHelper.wdp);
		}
	}

	// list赋值、布局
	private void initList() {
		// The data is fetched before any view work and loaded into the adapter once, at the end of
		// this method.
		List<Map<String, Object>> data = MmqHttpUtils.httpGet();

		/**
		 * 集成下拉刷新
		 */
		pullToRefreshListView = (PullToRefreshListView) id(
				R.id.recommend_commodity_list).getView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 判断是上拉还是下拉
				// 上拉
				if(pullToRefreshListView.isReadyForPullUp()){
					
				}
				// 下拉
				else if(pullToRefreshListView.isReadyForPullDown()){
					
				}
				// This runs for either direction, so the refresh indicator closes right after the
				// pull.
				pullToRefreshListView.onRefreshComplete();
			}
		});

		ListView listView = pullToRefreshListView.getRefreshableView();
		// A transparent background and cache colour hint keep a solid colour from showing behind
		// rows while scrolling. With zero divider height, row spacing comes only from the wdp
		// padding each row sets.
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);

		// The adapter is attached before it is filled, and notifyDataSetChanged redraws the list
		// with the loaded rows.
		listView.setAdapter(adapter);
		adapter.reloadData(data);
		adapter.notifyDataSetChanged();
	}

	// header配置
	private void initHeader() {
		id(R.id.header).padding(ConstantParams.header_padding,
				ConstantParams.header_padding, ConstantParams.header_padding,
				ConstantParams.header_padding).height(
				ConstantParams.header_height);

		id(R.id.header_left_but).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 头部筛选
		 */
		id(R.id.header_right_but).text(getString(R.string.filter)).click(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// The title is the search_text string extra of the launching intent.
		id(R.id.header_title).text(getIntent().getStringExtra("search_text"));
	
	}

	// 缓冲
	private class ViewHolder {
		public View commodity_item;
		public ImageView commodity_item_img;
		public TextView commodity_item_title;
		public TextView commodity_item_desc;
		public TextView commodity_item_price;
	}
}
