/*
 * Builds an address filter from three rows (city, area, trading area) made from the server's city
 * list. Tapping a row puts that row's map into IntentBundle under "item" and opens
 * AddrFilterListActivity, using the row position as the request code. The list screen sends the
 * picked map back through the same IntentBundle key and its name as the "label" extra.
 * onActivityResult then refreshes the option lists of the rows that depend on the pick, updates
 * addrm and sets the row texts. The header's right button returns addrm as the result.
 */
package com.dalsanex.vc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.inter.IDataAdapter;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.view.FilterAdapter;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.dalsanex.vc.vo.AddrModel;
import com.alberio.framework.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddrFilterActivity extends BaseActivity {

	public static final int REQUEST_CODE = 0x0001;

	/**
	 * Gathers the chosen city, area, trading area and that trading area's ids; it is returned
	 * under the "addrm" extra.
	 */
	private final AddrModel addrm = new AddrModel();

	private HeaderHelper header;

	private FilterAdapter adapter;

	private SearchHelper sh;

	private ListViewHelpter filter_list_helper;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.address_filter);

		initView();
	}

	private void initView() {

		initHeader();

		initList();
	}

	private void initList() {
		adapter = new FilterAdapter(this) {

			@Override
			public void init_item_view(ViewHolder holder, final Map<String, Object> item, final int position) {

				// The row label holds a string resource id, so it is parsed back to an int to look
				// up the localized text.
				int id = Integer.parseInt("" + item.get("label"));

				holder.text.setText(getString(id));

				holder.filter_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refresh_item(item, position);
					}
				});
			}

		};

		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getcitylists";
		filter_list_helper = ListViewHelpter.with(this, R.id.filter_list) //
				.setAdapter(adapter) //
				.initData(url, dataAdapter);

	}

	/**
	 * Holds the three rows in the order city, area, trading area, so an index is both the row
	 * position and the request code; onActivityResult writes into data.get(requestCode + 1).
	 */
	private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private final IDataAdapter dataAdapter = new IDataAdapter() {

		@Override
		public List<Map<String, Object>> adapterData(List<Map<String, Object>> list) {
			// The server list is kept in the fields, and the list view is given the three-row data
			// instead of the raw cities.
			initArea(list);

			return data;
		}
	};

	private List<Map<String, Object>> citys;

	private List<Map<String, Object>> areas;

	private List<Map<String, Object>> trading_areas;

	/**
	 * The first city's "city" list and that area's "trade" list become the starting options, so
	 * the server list needs at least one city with at least one area, or get(0) throws.
	 */
	private void initArea(List<Map<String, Object>> list) {

		citys = list;

		areas = (List<Map<String, Object>>) citys.get(0).get("city");

		trading_areas = (List<Map<String, Object>>) areas.get(0).get("trade");

		Map<String, Object> city_item = new HashMap<String, Object>();
		// The label stores the resource id itself; init_item_view turns it back into text.
		city_item.put("label", R.string.city);
		city_item.put("value", citys);

		data.add(city_item);

		Map<String, Object> area_item = new HashMap<String, Object>();
		area_item.put("label", R.string.area);
		area_item.put("value", areas);

		data.add(area_item);

		Map<String, Object> trading_area_item = new HashMap<String, Object>();
		trading_area_item.put("label", R.string.trading_area);
		trading_area_item.put("value", trading_areas);

		data.add(trading_area_item);

	}

	private void refresh_item(Map<String, Object> item, int position) {

		// The row map goes through IntentBundle, not the intent, and the list screen reads its
		// "value" options and "label" title from it.
		IntentBundle.add("item", item);

		Intent intent = new Intent(this, AddrFilterListActivity.class);

		// The position becomes the request code, which onActivityResult uses to tell which row was
		// picked.
		startActivityForResult(intent, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelling, or returning no intent, leaves every row and addrm unchanged.
		if (Activity.RESULT_OK != resultCode || null == intent) {
			return;
		}

		// Rows are found by a tag that the code treats as the row position: 1 is area and 2 is
		// trading area.
		TextView tv_area = (TextView) filter_list_helper.findViewByTag(1);
		TextView tv_trading_area = (TextView) filter_list_helper.findViewByTag(2);

		// The list screen overwrote "item" with the entry the user picked.
		Map<String, Object> item = (Map<String, Object>) IntentBundle.get("item");

		// the request code is the row position: 0 city, 1 area, 2 trading area
		switch (requestCode) {
		case 0:

			// A city map lists its areas under "city"; they become the area row's options.
			areas = (List<Map<String, Object>>) item.get("city");
			data.get(requestCode + 1).put("value", areas);
			addrm.setCity("" + item.get("modules_name"));
			// 换了城市, 区域和商圈要重新选; 商圈列表同打开时, 取第一个区域的
			trading_areas = (List<Map<String, Object>>) areas.get(0).get("trade");
			data.get(requestCode + 2).put("value", trading_areas);
			addrm.setArea(null);
			tv_area.setText("");
			addrm.setTrading_area(null);
			addrm.setAuto_id(null);
			addrm.setAuto_code(null);
			tv_trading_area.setText("");
			break;
		case 1:

			// Picking an area swaps the trading area options for that area's "trade" list.
			trading_areas = (List<Map<String, Object>>) item.get("trade");
			data.get(requestCode + 1).put("value", trading_areas);
			addrm.setArea("" + item.get("modules_name"));
			// 换了区域, 商圈要重新选
			addrm.setTrading_area(null);
			addrm.setAuto_id(null);
			addrm.setAuto_code(null);
			tv_trading_area.setText("");
			break;
		case 2:

			// The ids are only set here, and a city or area change clears them, so they always
			// belong to the shown trading area.
			addrm.setTrading_area("" + item.get("modules_name"));
			addrm.setAuto_id("" + item.get("auto_id"));
			addrm.setAuto_code("" + item.get("auto_code"));
			break;
		}

		String label = intent.getStringExtra("label");

		// Only the tapped row shows the picked name; for example, request code 1 writes into the
		// area row.
		TextView view = (TextView) filter_list_helper.findViewByTag(requestCode);

		view.setText(label);
	}

	private void initHeader() {
		header = HeaderHelper.with(this) //
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}) //
				.initTitleText(getString(R.string.sel_trade), null) ///
				.initRightBut(getString(R.string.sure), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						on_result_return();
					}
				});
	}

	/**
	 * The screen is blocked only when none of city, area and trading area is a non-empty string;
	 * choosing just a city is enough to return.
	 */
	protected void on_result_return() {

		if (!CheckUtil.isNotNullString(addrm.getCity()) //
				&& !CheckUtil.isNotNullString(addrm.getArea()) //
				&& !CheckUtil.isNotNullString(addrm.getTrading_area())) {

			toast(getString(R.string.add_filter));

			return;
		}

		Intent intent = new Intent();

		intent.putExtra("addrm", addrm);

		setResult(Activity.RESULT_OK, intent);

		finish();
	}

}
