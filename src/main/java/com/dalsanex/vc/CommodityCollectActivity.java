/*
 * Shows the signed-in user's favourite products in a list, lets the user open one, and lets them
 * delete favourites in an edit mode. The list is fetched once in initData, and refresh_data stores
 * it in data and hands it to the adapter. Edit mode is the delFlag field, which refreshDelFlag
 * also copies into every row map under "delFlag" so that setConvertView can show or hide each
 * row's delete icon. A delete sends the row's auto_id and, when the reply's status is "1", removes
 * that row from data and reloads the adapter.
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
import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class CommodityCollectActivity extends BaseActivity {

	/**
	 * "0" means normal mode and any other value means edit mode; the header's right button
	 * switches it between "0" and "1".
	 */
	private String delFlag = "0";

	/**
	 * Row maps from the server's "datalist"; delete removes entries from this same list, so it
	 * must stay the list the adapter was last given.
	 */
	private List<Map<String, Object>> data;

	/**
	 * Builds each row from an item map that holds a nested "product" map and the per-row "delFlag"
	 * key.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(final int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and sized only when there is no view to recycle; recycled rows
			// get their holder back from the tag set below.
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery cq = inflate(R.layout.commodity_collect_item);
				// Row height is 20 screen units, with a 16-unit picture and an 8-unit delete icon
				// inside it.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 20 * ScreenAdaptiveHelper.wdp);
				holder.commodity_collect_item = cq.id(R.id.commodity_collect_item).params(params)
						.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp)
						.bgResource(R.drawable.list_cell_bg_seleter).getRoot();
				holder.img = (ImageView) cq.id(R.id.img).width(16 * ScreenAdaptiveHelper.wdp).height(16 * ScreenAdaptiveHelper.wdp).getView();
				holder.title = (TextView) cq.id(R.id.title)
						.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getView();
				holder.price = (TextView) cq.id(R.id.price)
						.padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getView();
				holder.delImg = (ImageView) cq.id(R.id.delImg).width(8 * ScreenAdaptiveHelper.wdp).height(8 * ScreenAdaptiveHelper.wdp).getView();
				holder.commodity_collect_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row first gets the no_photo placeholder, so the previous row's
				// picture is not shown while the new one loads.
				AsyncLoadImgClient.cache(holder.img);
				holder.img.setImageResource(R.drawable.no_photo);
			}
			// Reads the copy of the mode that refreshDelFlag wrote into this row, not the activity
			// field.
			String delFlag = (String) item.get("delFlag");
			if ("0".equals(delFlag)) {
				holder.delImg.setVisibility(View.GONE);
			} else {
				holder.delImg.setVisibility(View.VISIBLE);
			}
			final Map<String, Object> product = (Map<String, Object>) item.get("product");
			String imgUrl = product.get("content_img") + "";

			AsyncLoadImgClient.loadImg(imgUrl, holder.img);
			holder.title.setText(product.get("content_name") + "");
			// The label is followed by the price in orange with a yuan sign, rendered through
			// Html.fromHtml.
			String priceHtml = getString(R.string.content_preprice) + "<font color='" + "#ff7101" + "'>￥" + product.get("content_preprice")
					+ "</font>";
			holder.price.setText(Html.fromHtml(priceHtml));
			holder.commodity_collect_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(), ProductFinalActivity.class);
					String name = product.get("content_name") + "";
					// Names longer than 10 characters are cut for the next screen's title, e.g. a
					// 12-character name becomes its first 10 characters plus "...".
					intent.putExtra("title", name.length() > 10 ? name.subSequence(0, 10) + "..." : name);
					intent.putExtra("auto_id", product.get("auto_id") + "");
					intent.putExtra("list_field", getString(R.string.this_shop));
					intent.putExtra("params", ActionHelper.setParams(CommodityCollectActivity.this, product).toString());
					startActivity(intent);
				}
			});
			holder.delImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpParamsHelper params = new HttpParamsHelper();
					// The request carries the user's name as ID plus the single-login parameters,
					// the same as the list request.
					params.put("ID", getUser_2().getName());
					SingleLoginParams.singleParams(params);
					params.put("auto_id", item.get("auto_id") + "");
					String url = "https://www.shop.example/app/index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_delCollect"
							+ params.toString();
					AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
						@Override
						public void handler(GetModel result) {
							super.handler(result);
							// Hands the first result map and this row's own item map to
							// delete_state, which decides whether to remove the row.
							delete_state((Map<String, Object>) result.getResult().get(0), item);
						}
					});
				}
			});

			return holder.commodity_collect_item;
		}
	};

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.collect);
		initView();
	}

	private void initView() {
		initHeader();
		initList();
		initData();
	}

	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=profavlist"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				refresh_data((Map<String, Object>) result.getResult().get(0));
			}
		});
	}

	/**
	 * Each fetch resets the screen to normal mode, so every row arrives with its delete icon
	 * hidden.
	 */
	protected void refresh_data(Map<String, Object> map) {
		data = (List<Map<String, Object>>) map.get("datalist");
		refreshDelFlag("0");
		adapter.reloadData(data);
	}

	/**
	 * The null or empty check lets the mode change before any data has arrived; only the field is
	 * updated then.
	 */
	private void refreshDelFlag(String flag) {
		delFlag = flag;
		if (CheckUtil.isNotNullList(data)) {
			for (Map<String, Object> map : data) {
				map.put("delFlag", flag);
			}
		}
	}

	private void initList() {
		ListView collect_list = (ListView) id(R.id.collect_list).getView();
		collect_list.setBackgroundColor(Color.TRANSPARENT);
		collect_list.setCacheColorHint(Color.TRANSPARENT);
		collect_list.setDividerHeight(2 * ScreenAdaptiveHelper.wdp);
		collect_list.setDivider(getResources().getDrawable(R.drawable.white));
		collect_list.setAdapter(adapter);
	}

	/**
	 * Only status "1" removes the row; the server's "msg" is shown as a toast whether or not the
	 * delete worked.
	 */
	private void delete_state(Map<String, Object> map, Map<String, Object> item) {
		String state = map.get("status") + "";
		if ("1".equals(state)) {
			data.remove(item);
			adapter.reloadData(data);
		}
		toast(map.get("msg") + "");

	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).initRightBut(R.drawable.right_edit_but, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the button image between edit and OK and flips the mode, then reloads so
				// every visible row redraws its delete icon.
				if ("0".equals(delFlag)) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_ok_but));
					refreshDelFlag("1");
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_edit_but));
					refreshDelFlag("0");
				}
				adapter.reloadData(data);
			}

		});
	}

	/**
	 * Caches one row's views so a recycled row skips the id lookups.
	 */
	private class ViewHolder {
		private View commodity_collect_item;
		private ImageView img;
		private TextView title;
		private TextView price;
		private ImageView delImg;

	}
}
