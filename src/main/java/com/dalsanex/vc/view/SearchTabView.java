/*
 * A tab page that lists the entries returned by MmqHttpUtils.httpGet() in a plain ListView, one
 * TextView per entry showing its content_name. Tapping a row opens SearchResultMainActivity with
 * that name as the "title" extra.
 */
package com.dalsanex.vc.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.framwork.view.screen.TextAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.SearchResultMainActivity;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.MmqHttpUtils;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class SearchTabView extends BaseTabItemView {

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.search_main_pager);
		initView();
	}

	private void initView() {
		List<Map<String, Object>> data = MmqHttpUtils.httpGet();

		ListView pager_list = (ListView) id(R.id.pager_list).getView();
		// White list background with a transparent cache hint and no dividers.
		pager_list.setBackgroundColor(getActivity().getResources().getColor(
				R.color.white));
		pager_list.setCacheColorHint(Color.TRANSPARENT);
		pager_list.setDividerHeight(0);
		pager_list.setAdapter(adapter);

		adapter.reloadData(data);
		adapter.notifyDataSetChanged();
	}

	private BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position,
				final Map<String, Object> item, View convertView,
				ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				// New rows are built with the application context; each row is its own tag, so a
				// reused convertView gives back the same TextView.
				view = new TextView(getActivity().getApplication());

				AbsListView.LayoutParams text_params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(text_params);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setTextSize(getActivity().getResources().getDimension(
						R.dimen.common_text_size));
				view.setPadding(ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding);
				view.setTag(view);

				// 字体大小自适应
				TextAdaptiveHelper.changeViewSize(view);
			} else {
				view = (TextView) convertView.getTag();
			}

			// content_name must be present, or toString throws before any listener is set.
			view.setText(item.get("content_name").toString());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(getActivity(),
					 SearchResultMainActivity.class);
					 // The title passed on is the same name shown in the row.
					 intent.putExtra("title", item.get("content_name") + "");
					 getActivity().startActivity(intent);
				}
			});

			return view;
		}

	};
}
