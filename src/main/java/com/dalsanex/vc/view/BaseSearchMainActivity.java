/*
 * Base screen for a searchable, sortable result list; subclasses supply the base URL (filling the
 * shared params) and the list adapter. init reads the field extra and builds the header, sort
 * tabs, cart badge and pull list. It reloads the list when filter_params arrive in the intent or
 * come back from FilterActivity. Every list URL is root plus the current params, so the sort code
 * set by the tab handler carries into each reload. The tab handler remembers each tab's last
 * direction: returning to a tab restores it, and clicking the current tab again flips it.
 */
package com.dalsanex.vc.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.FilterActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.Field;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.PullListViewHelper;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.dalsanex.vc.util.SortHelper;
import com.alberio.framework.app.BaseLoadingActivity;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;
import com.alberio.framework.view.SortAdapter;
import com.alberio.framework.view.TabLinearLayout;

import java.util.List;
import java.util.Map;

public abstract class BaseSearchMainActivity extends BaseLoadingActivity {

	/**
	 * Set once in initView from the subclass and prefixed to every list URL.
	 */
	private String root;

	/**
	 * Shared by all requests. Only the "sort" key is overwritten on tab clicks, so other keys the
	 * subclass puts here stay in every URL.
	 */
	private final HttpParamsHelper params = new HttpParamsHelper();

	private PullListViewHelper listhelper;

	protected abstract String get_list_view_url(HttpParamsHelper params);

	protected abstract BaseSimpleAdapter<Map<String, Object>> getAdapter();

	private BaseSimpleAdapter<Map<String, Object>> adapter;
	/**
	 * enteringPriceTab and enteringSalesTab mark that the price tab or the sales tab is being entered
	 * from the other tab. priceType/priceIconName/priceIcon remember the price tab's last sort code,
	 * icon name and drawable; salesType/salesIconName/salesIcon do the same for the sales tab.
	 */
	boolean enteringPriceTab,enteringSalesTab;
	String priceType,salesType;
	String priceIconName,salesIconName;
	int priceIcon,salesIcon;
	private Field field;

	@Override
	public void init() {
		super.init();
		// The initial remembered states match the codes SortHelper gives the tabs: sales
		// descending with asc_icon0, price ascending with asc_icon1.
		priceType=SortHelper.PRICE_TYPE_ASC;
		priceIconName="asc_icon1";
		priceIcon=R.drawable.asc_icon1;
		setContentView(R.layout.search_result_main);
		// Starting true means the first click on the price tab only reapplies ascending instead of
		// flipping it. enteringSalesTab starts false because the sales tab is the selected one.
		enteringPriceTab=true;
		salesType=SortHelper.SEALS_TYPE_DESC;
		salesIconName="asc_icon0";
		salesIcon=R.drawable.asc_icon0;

		// Requires the intent to carry extras; field is only passed on to FilterActivity.
		field = (Field) getIntent().getExtras().get("field");
		initView();
		// initView has already built the list with tab 0's sort, so this replaces the URL with
		// that sort plus the filter suffix and reloads.
		if (getIntent().hasExtra("filter_params")) {
			listhelper.setUrl(getUrl() + getIntent().getStringExtra("filter_params"));
			listhelper.pullDown();
		}
	}
	/**
	 * Cart contents can change while this screen is hidden, so the badge is recomputed from
	 * CartHelper on each start.
	 */
	protected void onStart() {
		super.onStart();
		// 购物车状态,每次执行是都去更新这个状态
		initShopping_cart();
	}

	private void initView() {

		// Must run first, because the subclass fills params and returns root before any URL is
		// built.
		root = get_list_view_url(params);

		SortHelper sorts = new SortHelper();

		List<Map<String, Object>> tabsList = sorts.getSortsTabs();

		// This also stores tab 0's code in params, so the first load is sorted by sales
		// descending.
		String url = getUrl(tabsList.get(0));

		initHeader();
		initSortLine(tabsList);
		// 初始始购物车状态
		initShopping_cart();

		initList(url);
	}

	/**
	 * Writes the tab's type into params under "sort" before building, so later getUrl() calls
	 * without a map reuse the last chosen sort.
	 */
	private String getUrl(Map<String, Object> map) {

		params.put("sort", map.get("type"));
		return getUrl();
	}

	private String getUrl() {
		
		// The text from params.toString() is appended directly to root.
		return root + params.toString();
	}
	private void initList(String url) {

		adapter = getAdapter();
		listhelper = PullListViewHelper.with(this).initListView(url,
				R.id.search_result_list, adapter);
	}
	/**
	 * Request code 1 is the one filter_intent uses; when data is null the list is left as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 1) {
			// The filter suffix follows the current params, so the chosen sort is kept.
			listhelper.setUrl(getUrl()
					+ data.getStringExtra("filter_params"));
			listhelper.pullDown();
		}
	}

	private void initSortLine(final List<Map<String, Object>> tabs) {

		SortAdapter adapter = new SortAdapter(this);

		TabLinearLayout sort_line = (TabLinearLayout) id(R.id.sort_line)
				.height(12 * ScreenAdaptiveHelper.wdp).getView();

		sort_line
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						boolean flag=true;
						if(flag == true){
							Map<String,Object> curtabMap = tabs.get(position);
							// Position 0 is the sales tab and position 1 is the price tab.
							if(position==0){
								//默认销量从高到低
								enteringPriceTab=true;
								// Arriving from the price tab, the handler reapplies the
								// remembered sales code and icon instead of flipping. Clearing the
								// flag makes the next click on this tab flip. Example: sales is
								// set ascending, the user taps price, then taps sales again and
								// still gets ascending.
								if(enteringSalesTab==true){
									tabs.get(position).put("type",salesType);
									tabs.get(position).put("icon",ResUtil.getDrawableId(salesIconName, 0));
									view.findViewById(R.id.sort_item_icon).setBackgroundResource(salesIcon);
									enteringSalesTab=false;
								}else{
									// The "clicked" marker decides the direction: the first branch
									// sets ascending and stores the marker, and the else branch
									// sets descending and stores null under the key.
									if(StringUtil.isEmpty(curtabMap.get("clicked")+"")){
										tabs.get(position).put("type", SortHelper.SEALS_TYPE_ASC);
										tabs.get(position).put("icon",ResUtil.getDrawableId("asc_icon1", 0));
										view.findViewById(R.id.sort_item_icon).setBackgroundResource(R.drawable.asc_icon1);
										curtabMap.put("clicked", "clicked");
										// Remembered so the same state can be restored on return
										// from the price tab.
										salesType=SortHelper.SEALS_TYPE_ASC;
										salesIconName="asc_icon1";
										salesIcon=R.drawable.asc_icon1;
										//销量正序
									}else{
										tabs.get(position).put("type", SortHelper.SEALS_TYPE_DESC);
										//销量倒序
										tabs.get(position).put("icon",ResUtil.getDrawableId("asc_icon0", 0));
										view.findViewById(R.id.sort_item_icon).setBackgroundResource(R.drawable.asc_icon0);
										curtabMap.put("clicked", null);
										salesType=SortHelper.SEALS_TYPE_DESC;
										salesIconName="asc_icon0";
										salesIcon=R.drawable.asc_icon0;
									}
								}
							} else if(1 == position){
								// This mirrors the sales branch with its own marker key
								// "clickeds". Its first branch switches to descending because the
								// price tab starts ascending.
								enteringSalesTab=true;
								if(enteringPriceTab==true){
									tabs.get(position).put("type",priceType);
									tabs.get(position).put("icon", ResUtil.getDrawableId(priceIconName, 0));
									view.findViewById(R.id.sort_item_icon).setBackgroundResource(priceIcon);
									enteringPriceTab=false;
								}else{
									if(StringUtil.isEmpty(curtabMap.get("clickeds")+"")){
										tabs.get(position).put("type", SortHelper.PRICE_TYPE_DESC);
										//价格倒序
										tabs.get(position).put("icon",ResUtil.getDrawableId("asc_icon0", 0));
										view.findViewById(R.id.sort_item_icon).setBackgroundResource(R.drawable.asc_icon0);
										curtabMap.put("clickeds", "clicked");
										priceType=SortHelper.PRICE_TYPE_DESC;
										priceIconName="asc_icon0";
										priceIcon=R.drawable.asc_icon0;
									}else{
										tabs.get(position).put("type", SortHelper.PRICE_TYPE_ASC);
										tabs.get(position).put("icon",ResUtil.getDrawableId("asc_icon1", 0));
										view.findViewById(R.id.sort_item_icon).setBackgroundResource(R.drawable.asc_icon1);
										curtabMap.put("clickeds", null);
										priceType=SortHelper.PRICE_TYPE_ASC;
										priceIconName="asc_icon1";
										priceIcon=R.drawable.asc_icon1;
									}
								}
							}
						}
						// The new URL is root plus params only, so a filter suffix added earlier
						// is not part of it; the list reloads from the top.
						String url = getUrl(tabs.get(position));
						listhelper.setUrl(url);
						listhelper.pullDown();
						listhelper.setDefaultShopVisition();

					}
				}
				);

		// The adapter gets the same tab maps that the click handler later changes.
		adapter.reloadData(tabs);
		sort_line.setAdapter(adapter);

	}

	private void initHeader() {

		// The left button closes the screen, and the right button opens the filter screen.
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseSearchMainActivity.this.finish();
					}
				})
				.initTitleText(getIntent().getStringExtra("title"), null)
				.initRightBut(getString(R.string.filter),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								filter_intent();
							}
						});
	}

	// 打开筛选界面
	private void filter_intent() {
		Intent intent = new Intent(getApplication(), FilterActivity.class);
		intent.putExtra("f", field);
		// Request code 1 is what onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	private void initShopping_cart() {
		// A fresh helper re-reads the cart each time.
		ShoppingCartHelper.with(this).init();
	}
}
