/*
 * Lists the user's saved shops and opens a shop when a row is tapped. An edit mode, switched from
 * the header, lets each entry be deleted on the server. The framework's init hook builds the
 * header and the list, then requests the entries; the response replaces data through refresh_data.
 * Edit mode is kept both in delFlag and as a "delFlag" entry in every row map, because the adapter
 * decides row by row whether to show the delete icon. A row leaves data only after the server
 * confirms its deletion, and every change ends with adapter.reloadData.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class CommercialCollectActivity extends BaseActivity {
	List<Map<String, Object>> data;
	private String delFlag = "0";

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.collect);
		initView();
	}

	private void initView() {
		initHeader();
		initList();
		// The list and adapter are set up before the request is sent, so the response has
		// somewhere to go.
		initData();
	}

	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		String url = "https://www.app-server.example/app/index.php?"
				+ "com=com_appService&method=appSev&app_com=com_pcenter&task=corpfavlist"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first result element is read; its "datalist" entry holds the rows.
				refresh_data((Map<String, Object>) result.getResult().get(0));
			}
		});
	}

	protected void refresh_data(Map<String, Object> map) {
		data = (List<Map<String, Object>>) map.get("datalist");
		// Rows arrive from the server without a flag, so edit mode is reset to "0" and written
		// into every row before the reload.
		refreshDelFlag("0");
		adapter.reloadData(data);
	}

	private void refreshDelFlag(String delFlag) {
		this.delFlag = delFlag;
		// A null or empty list is skipped, so only the delFlag field changes.
		if (CheckUtil.isNotNullList(data)) {
			for (Map<String, Object> map : data) {
				map.put("delFlag", delFlag);
			}
		}
	}

	private void initList() {
		ListView collect_list = (ListView) id(R.id.collect_list).getView();
		collect_list.setBackgroundColor(Color.TRANSPARENT);
		collect_list.setCacheColorHint(Color.TRANSPARENT);
		collect_list.setDividerHeight(ScreenAdaptiveHelper.wdp * 2);
		collect_list.setDivider(getResources().getDrawable(R.drawable.white));
		collect_list.setAdapter(adapter);
	}

	/**
	 * The adapter is created when the activity is constructed, before init runs initList, so
	 * setAdapter receives a built adapter.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(final int position,
				final Map<String, Object> item, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its holder is stored as the tag on the row's root view. A
			// recycled row reuses that holder, and the same root view is returned.
			if (convertView == null) {
				holder = new ViewHolder();

				CodeQuery cq = inflate(R.layout.commercial_collect_item);
				// The row height is 23 times wdp; for example, 230 pixels when wdp is 10.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						23 * ScreenAdaptiveHelper.wdp);

				holder.commercial_collect_item = cq
						.id(R.id.commercial_collect_item).params(params)
						.padding(ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp)
						.bgResource(R.drawable.list_cell_bg_seleter).getRoot();
				holder.shop_name = (TextView) cq.id(R.id.shop_name)
						.padding(ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp).getView();
				holder.shop_main = (TextView) cq.id(R.id.shop_main)
						.padding(ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp).getView();
				holder.shop_location = (TextView) cq.id(R.id.shop_location)
						.padding(ScreenAdaptiveHelper.wdp, 0,
								ScreenAdaptiveHelper.wdp,
								ScreenAdaptiveHelper.wdp)
						.getView();
				holder.shop_comments = (TextView) cq.id(R.id.shop_comments)
						.getView();
				holder.delImg = (ImageView) cq.id(R.id.delImg)
						.width(8 * ScreenAdaptiveHelper.wdp)
						.height(8 * ScreenAdaptiveHelper.wdp)
						.getView();
				holder.commercial_collect_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row reads its own flag. "0" hides the delete icon, and any other value,
			// including a missing flag, shows it.
			String delFlag = (String) item.get("delFlag");
			if ("0".equals(delFlag)) {
				holder.delImg.setVisibility(View.GONE);
			} else {
				holder.delImg.setVisibility(View.VISIBLE);
			}

			holder.shop_name.setText(item.get("content_name") + "");
			// The count is wrapped in a font tag and parsed with Html.fromHtml, so only the count
			// is shown in that colour.
			String commentsHtml = getString(R.string.shop_comments)
					+ "<font color='" + "#29a4df" + "'>"
					+ item.get("content_commentcount") + "</font>";
			holder.shop_comments.setText(Html.fromHtml(commentsHtml));
			holder.shop_main.setText(getString(R.string.shop_main)
					+ item.get("content_major"));
			holder.shop_location.setText(getString(R.string.shop_location)
					+ item.get("content_addr"));

			// Listeners are set on every bind, because a recycled view would otherwise keep the
			// item of the row it showed before.
			holder.commercial_collect_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplication(), ShopMainActivity.class);
					intent.putExtra("title", item.get("content_name") + "");
					// The shop screen receives the row's product_id under the "member_id" key.
					intent.putExtra("member_id", item.get("product_id") + "");

					startActivity(intent);
				}
			});

			holder.delImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpParamsHelper params = new HttpParamsHelper();
					params.put("ID", getUser_2().getName());
					SingleLoginParams.singleParams(params);
					// The server identifies the saved entry by its auto_id.
					params.put("auto_id", item.get("auto_id") + "");
					String url = "https://www.app-server.example/app/index.php?"
							+ "com=com_appService&method=save&app_com=com_pcenter&task=app_delCollect"
							+ params.toString();
					AsyncHttpClient.getAsyncNoCache(url,
							new IHandler<GetModel>() {
								@Override
								public void handler(GetModel result) {
									super.handler(result);
									delete_state((Map<String, Object>) result.getResult().get(0),
											item);
								}
							});
				}
			});

			return holder.commercial_collect_item;
		}

	};

	private class ViewHolder {
		public View commercial_collect_item;
		public TextView shop_name;
		public TextView shop_main;
		public TextView shop_location;
		public TextView shop_comments;
		public ImageView delImg;
	}

	private void delete_state(Map<String, Object> map, Map<String, Object> item) {
		String state = map.get("status") + "";
		if ("1".equals(state)) {
			// Only status "1" removes the row, matching it by the same map object the listener
			// captured. The server's message is shown either way.
			data.remove(item);
			adapter.reloadData(data);
		}
		toast(map.get("msg") + "");
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				})
				.initTitleText(getIntent().getStringExtra("title"), null)
				.initRightBut(R.drawable.right_edit_but,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Switches between "0" with the edit drawable and "1" with the ok
								// drawable. The new flag is written into every row and the list is
								// reloaded, so the delete icons appear or hide at once.
								if ("0".equals(delFlag)) {
									v.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.right_ok_but));
									refreshDelFlag("1");
								} else {
									v.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.right_edit_but));
									refreshDelFlag("0");
								}
								adapter.reloadData(data);
							}
						});
	}

}
