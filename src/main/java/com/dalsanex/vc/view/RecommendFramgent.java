/*
 * Builds the home screen: a header with cart, map and title buttons, a search field that opens a
 * search screen, and a grid of items split across four tabs. After the layout is set, it either
 * asks GpsHelper for a location first (when GpsHelper.isCheck is set) or loads the category list
 * straight away. The loaded list is kept in data; each tab shows one index of it (0 to 3), and
 * notify_hots puts that entry's "brand" list into the grid and stores its "modules_name" in name,
 * which grid clicks hand on to the brand search. A failed location lookup or no network sends the
 * user to the address-change screen.
 */
package com.dalsanex.vc.view;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.view.framgent.CodeFragment;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.AddressChangeActivity;
import com.dalsanex.vc.BaiduMapActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.SearchMainActivity;
import com.dalsanex.vc.inter.ISearch;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.helper.GpsHelper;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
public class RecommendFramgent extends CodeFragment {

	ImageView map_icon;
	
	/**
	 * Set in initHeader; onStart and the header read the trade name from it, so initHeader must
	 * have run before them.
	 */
	private ApplicationInfor app;

	/**
	 * Arrow markers under the four tab rows; each tab handler and refresh_view make exactly one of
	 * them VISIBLE to mark the selected index.
	 */
	private ImageView iv_tab_line_baijiuarror;

	private ImageView iv_tab_line_hongjiuarror;

	private ImageView iv_tab_line_yangjiuarror;

	private ImageView iv_tab_line_huangjiuarror;

	/**
	 * Clickable tab rows, bound in initImageView to data indexes 0, 1, 2 and 3 in this order.
	 */
	private LinearLayout ll_tab_line_baijiu;
	private LinearLayout ll_tab_line_hongjiu;
	private LinearLayout ll_tab_line_yangjiu;
	private LinearLayout ll_tab_line_huangjiu;
	
	@Override
	public void onStart() {
		super.onStart();

		// GPS_LOCATION is a static flag, so the result of an earlier lookup decides whether the
		// title shows on this start.
		if (GpsHelper.GPS_LOCATION) {
			id(R.id.header_title).text(app.getTrade().getTrade_name()).vision(View.VISIBLE);
		} else {
			id(R.id.header_title).vision(View.GONE);
		}
		
		// 获取定位信息
		if (GpsHelper.isCheck) {
			initGps();
		}

		// Runs whatever the branch above chose, so the title ends up visible with the
		// application's trade name.
		id(R.id.header_title).text(app.getTrade().getTrade_name()).vision(View.VISIBLE);

	}
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.main);
		initView();
	}

	private void initView() {
		// 初始化顶部控件
		initHeader();
		// 查询
		initSearch();
		// 实例化GridView
		initGridView();
		// 判断GPS状态并显示
		if (GpsHelper.isCheck) {
			initGps();
		} else {
			initData();
		}
		// 点击事件
		initImageView();
	}
	
	
	/**
	 * 实例化GPS
	 */
	private void initGps() {

		// Runs the lookup without blocking; only the listener callbacks below continue the flow,
		// and only succ loads the grid data.
		GpsHelper gps_helper = new GpsHelper(getActivity());
		gps_helper.AsyncGPS(new GpsHelper.GPSActionListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void succ(Map<String, Object> result) {
				// Takes the first map of "datalist" as the located module, so the list must hold
				// at least one entry, or get(0) throws.
				List<Map<String, Object>> datalist = (List<Map<String, Object>>) result.get("datalist");
				// Joining with "" turns a null value into the text "null", so tradeName is never a
				// Java null.
				String tradeName = "" + datalist.get(0).get("modules_name");
				if (StringUtil.isEmpty(tradeName)) {
					tradeName = "定位失败";
					gpsFail(tradeName + "，请选择其他收货地址！");
				} else {
					// Marks the location as good so later onStart calls keep the title visible.
					GpsHelper.GPS_LOCATION = true;
					id(R.id.header_title).text(tradeName).vision(View.VISIBLE);
					// Data loads only after a location was found; the failure paths never call
					// initData.
					initData();
				}
			}

			@Override
			public void fail(Map<String, Object> result) {
				gpsFail(getString(R.string.gps_fail_toast));
			}
		});
	}
	
	/**
	 * Clears the location flag, shows msg, opens the address-change screen and hides the title;
	 * succ with an empty name and fail both end here.
	 */
	protected void gpsFail(String msg) {
		GpsHelper.GPS_LOCATION = false;
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		toAddressChangeActivity();
		id(R.id.header_title).vision(View.GONE);
	}

	/**
	 * 打开更换收货地址
	 */
	private void toAddressChangeActivity() {
		Intent intent = new Intent(getActivity(), AddressChangeActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void initGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Indents the grid area on the left and right by ConstantParams.list_padding, with no top
		// or bottom margin.
		params.setMargins(ConstantParams.list_padding, 0, ConstantParams.list_padding, 0);
		id(R.id.hot_rum_area).params(params);
		GridView hot_rum = (GridView) id(R.id.hot_rum).getView();

		hot_rum.setAdapter(adapter);
	}

	private void initData() {
		AsyncHttpClient.getAsync("https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=ctglists",
				null, false,
				new IHandler<GetModel>() {
			
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Kept in the field so the tab handlers can switch between entries without a new
				// request.
				data = result.getResult();
				refresh_view(result.getResult());
				// Logs the first entry, or the text "null" when the response list is empty.
				Log.i("info", ""+(result.getResult().isEmpty() ? null : result.getResult().get(0)));
			}
		});
	}

	/**
	 * Starts as an empty list, not null, and each response replaces it whole.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Resets the selection to the first tab and shows index 0, the same as tapping the first tab
	 * row.
	 */
	protected void refresh_view(List<Map<String, Object>> data) {
		iv_tab_line_baijiuarror.setVisibility(View.VISIBLE);
		iv_tab_line_hongjiuarror.setVisibility(View.INVISIBLE);
		iv_tab_line_yangjiuarror.setVisibility(View.INVISIBLE);
		iv_tab_line_huangjiuarror.setVisibility(View.INVISIBLE);
		notify_hots(data, 0);
	}

	private void initImageView() {
		iv_tab_line_baijiuarror = (ImageView) id(R.id.iv_tab_line_baijiuarror).getView();
		iv_tab_line_hongjiuarror = (ImageView) id(R.id.iv_tab_line_hongjiuarror).getView();
		iv_tab_line_yangjiuarror = (ImageView) id(R.id.iv_tab_line_yangjiuarror).getView();
		iv_tab_line_huangjiuarror = (ImageView) id(R.id.iv_tab_line_huangjiuarror).getView();
		ll_tab_line_baijiu = (LinearLayout) id(R.id.ll_tab_line_baijiu).getView();
		ll_tab_line_hongjiu = (LinearLayout) id(R.id.ll_tab_line_hongjiu).getView();
		ll_tab_line_yangjiu = (LinearLayout) id(R.id.ll_tab_line_yangjiu).getView();
		ll_tab_line_huangjiu = (LinearLayout) id(R.id.ll_tab_line_huangjiu).getView();
		// Each tab handler shows its own arrow, hides the other three and shows the entry at a
		// fixed index.
		ll_tab_line_baijiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_tab_line_baijiuarror.setVisibility(View.VISIBLE);
				iv_tab_line_hongjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_yangjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_huangjiuarror.setVisibility(View.INVISIBLE);
				notify_hots(data, 0);
			}
		});
		ll_tab_line_hongjiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_tab_line_baijiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_hongjiuarror.setVisibility(View.VISIBLE);
				iv_tab_line_yangjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_huangjiuarror.setVisibility(View.INVISIBLE);

				notify_hots(data, 1);
			}
		});
		ll_tab_line_yangjiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_tab_line_baijiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_hongjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_yangjiuarror.setVisibility(View.VISIBLE);
				iv_tab_line_huangjiuarror.setVisibility(View.INVISIBLE);

				notify_hots(data, 2);
			}
		});
		ll_tab_line_huangjiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_tab_line_baijiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_hongjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_yangjiuarror.setVisibility(View.INVISIBLE);
				iv_tab_line_huangjiuarror.setVisibility(View.VISIBLE);
				// Only this tab catches errors: if data has fewer than four entries, data.get(3)
				// throws IndexOutOfBoundsException and the grid is cleared instead.
				try {
					notify_hots(data, 3);
				} catch (Exception e) {
					adapter.clear();
					e.printStackTrace();
				}
			}


		});

	}
	
	/**
	 * 刷新推荐列表
	 */
	@SuppressWarnings("unchecked")
	protected void notify_hots(List<Map<String, Object>> data,
			int position) {
		// Runs only when CheckUtil accepts the list; position must still be below data.size(), or
		// get throws.
		if (CheckUtil.isNotNullList(data)) {
			// The entry's "brand" value must be a list of maps; the cast is unchecked, so a
			// different type fails later, when the adapter reads the items.
			List<Map<String, Object>> hots = (List<Map<String, Object>>) data.get(position).get(
					"brand");
			
			// Stores the module name before the grid reloads, so item clicks report the tab that
			// is shown.
			initModules_name(data.get(position), position);

			adapter.reloadData(hots);
		}
	}

	/**
	 * Module name of the selected entry, read by grid item clicks when they fire; it stays ""
	 * until notify_hots first runs.
	 */
	private String name = "";

	private void initModules_name(Map<String, Object> map, int position) {
		name = "" + map.get("modules_name");
	}

	@SuppressWarnings("unchecked")
	private void addAllData(List<Map<String, Object>> hots) {
		
		for(Map<String, Object> map : hots){
			Map<String, Object> all = new HashMap<String, Object>();
			List<Map<String, Object>> list;
			try {
				list = (List<Map<String, Object>>) map.get("brand");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Grid cells are plain TextViews, 25 by 10 wdp units; each one is its own tag, so a reused
	 * convertView yields the same TextView.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, final Map<String, Object> item,
				View convertView, ViewGroup parent) {
			TextView text = null;
			if (convertView == null) {
				text = new TextView(getActivity());
				AbsListView.LayoutParams text_params = new AbsListView.LayoutParams(
						ScreenAdaptiveHelper.wdp * 25, ScreenAdaptiveHelper.wdp * 10);
				text.setLayoutParams(text_params);
				text.setGravity(Gravity.CENTER);
				text.setTag(text);
				text.setBackgroundColor(Color.WHITE);//背景色
			} else {
				text = (TextView) convertView.getTag();
			}
			
			// Reused cells keep their old styling, so both branches set background and text color
			// again; only an item whose content_name is exactly "全部" gets the highlighted look.
			if(isAll(item)){
				text.setBackgroundResource(R.drawable.backgroud_btn);
				text.setTextColor(Color.WHITE);//字体颜色
			}else{
				text.setBackgroundResource(R.drawable.textbg);
				// Takes the default text colors from a fresh TextView, undoing the white set for a
				// highlighted item on a reused cell.
				text.setTextColor(new TextView(getActivity()).getTextColors());//默认字体颜色
			}
				
			text.setText("" + item.get("content_name"));
			// A new listener is set on every bind, so a reused cell opens the item it now shows,
			// not the one it showed before.
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					text_action(item);
				}

				private void text_action(Map<String, Object> item) {
					// Reads the fragment's name field when the tap happens, so the module name is
					// the one selected at that moment.
					ActionHelper.action_brand_search(getActivity(), item, RecommendFramgent.this.name);
				}

				private void text_action(String name) {
					ActionHelper.action_brand_search(getActivity(), item, name);
				}
			});

			return text;
		}

		private boolean isAll(Map<String, Object> item) {
			return "全部".equals(""+item.get("content_name"));
		}

	};

	private void initSearch() {
		EditText et_content = (EditText) id(R.id.search_edit).getView();
		et_content.setHint(getString(R.string.search_edit_hint));
		// Without focus the field acts as a button: a tap opens the search screen and does not
		// bring up the keyboard.
		et_content.setFocusable(false);
		id(R.id.search_edit).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_action();
			}
		});
	}
	
	private void search_action() {
		// The search callbacks ignore the activity argument and use this fragment's activity
		// instead.
		ISearch search = new ISearch() {

			@Override
			public String getUrl() {
				return "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=searchtips&row=10";
			}
			
			@Override
			public void search_action(String search_text,
					CodeActivity activity) {
				ActionHelper.action_search(getActivity(), search_text);
			}
		};
		Intent intent = new Intent(getActivity(), SearchMainActivity.class);

		// The ISearch object is stored under "search" in IntentBundle, not as an Intent extra, and
		// before startActivity so it is in place when the new screen starts.
		IntentBundle.add("search", search);
		getActivity().startActivity(intent);
	}

	private void initHeader() {
		id(R.id.main_header)
				.padding(ConstantParams.header_padding, 0, ConstantParams.header_padding, 0)
				.height(ConstantParams.header_height);

		id(R.id.shopping_cart_icon)
				.padding(ConstantParams.icon_padding, ConstantParams.icon_padding,
						ConstantParams.icon_padding, ConstantParams.icon_padding)
				.width(ConstantParams.icon_wh).height(ConstantParams.icon_wh)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_shop_cart(getActivity());
					}
				});
		id(R.id.map_icon)
		.padding(ConstantParams.icon_padding, ConstantParams.icon_padding,
				ConstantParams.icon_padding, ConstantParams.icon_padding)
		.width(ConstantParams.icon_wh).height(ConstantParams.icon_wh)
		.click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplication(), BaiduMapActivity.class);
				startActivity(intent);
			}
		});

		// Must run before onStart or initGps reads the trade name from app.
		app = (ApplicationInfor) getActivity().getApplication();
		
		id(R.id.header_title)
		.padding(ConstantParams.header_padding *3, ConstantParams.header_padding,
				ConstantParams.header_padding *3, ConstantParams.header_padding)
		.click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplication(), AddressChangeActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// 判断网络是否连接
		if (!TANetWorkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用。", Toast.LENGTH_LONG).show();
			toAddressChangeActivity();
		}
	}

}
