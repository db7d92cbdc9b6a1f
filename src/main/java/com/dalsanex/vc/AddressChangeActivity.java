/*
 * init builds the screen: a header back button, a search bar that opens the address search, a
 * relocate row, a common-address row and a grid of nearby trade areas. initData fills that grid.
 * Each choice sets the static GpsHelper.isCheck flag before leaving, so the screen shown next sees
 * it. A grid tap also stores the picked area through TradeHelper.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.inter.ISearch;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.dalsanex.vc.vo.GPSPoint;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.helper.GpsHelper;
import com.alberio.framework.helper.TradeHelper;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 更换商圈: the trade areas near the current position (gettrade), a search by
 * address and the common addresses. A trade area picked by hand becomes the
 * app's trade area and stops the home's own location lookup (GpsHelper.isCheck);
 * "locate again" turns it back on. The home reads the trade area when it shows again.
 */
public class AddressChangeActivity extends BaseActivity {

	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, final Map<String, Object> item,
				View convertView, ViewGroup parent) {
			// A recycled row is reused as the TextView itself; a new row inflates
			// recomment_words_item, whose root must be a TextView for the cast.
			TextView text = (TextView) (convertView == null ? inflate(R.layout.recomment_words_item)
					.getRoot() : convertView);
			// Prefixing "" turns a missing name into the text "null" rather than throwing.
			text.setText("" + item.get("modules_name"));
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is set on every bind and captures this row's item, so a
					// recycled row picks the area it now shows.
					new TradeHelper(AddressChangeActivity.this).initTrade(item);
					// Cleared after the area is stored, so the hand-picked area is kept instead of
					// being replaced by a location lookup.
					GpsHelper.isCheck = false;
					finish();
				}
			});
			return text;
		}
	};

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.change_address);
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.area_change), null).visitionRight(View.GONE);
		SearchHelper.with(this).focusable(false).hint(getString(R.string.search_address_hint))
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						search_address();
					}
				});
		id(R.id.gps_field).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GpsHelper.isCheck = true;
				finish();
			}
		});
		id(R.id.common_address_field).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared before opening the common addresses; this screen stays open underneath.
				GpsHelper.isCheck = false;
				startActivity(new Intent(AddressChangeActivity.this, CommonAddressActivity.class));
			}
		});
		((GridView) id(R.id.hot_words_rum).getView()).setAdapter(adapter);
		initData();
	}

	/** The trade areas nearest to the position, the nearest first. */
	private void initData() {
		// The gps parameter is the current trade area's point as x,y, so x 120.15 and y 30.28 give
		// gps=120.15,30.28.
		GPSPoint point = getTrade().getPoint();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("gps", point.getX() + "," + point.getY());
		AsyncHttpClient.getAsyncNoCache(
				"https://www.tradeapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=gettrade&row=16"
						+ params, new IHandler<GetModel>() {

					@SuppressWarnings("unchecked")
					@Override
					public void handler(GetModel result) {
						super.handler(result);
						// The first result element is the reply envelope; status is compared as
						// text, so both 1 and "1" match.
						Map<String, Object> map = (Map<String, Object>) result.getResult().get(0);
						if ("1".equals("" + map.get("status"))) {
							// An absent datalist gives null, which empties the grid.
							adapter.reloadData((List<Map<String, Object>>) map.get("datalist"));
						} else {
							toast("" + map.get("msg"));
						}
					}
				});
	}

	/** SearchMainActivity in address mode: a picked address sets the trade area and opens the home. */
	private void search_address() {
		// The flag is cleared first, as for a grid pick.
		GpsHelper.isCheck = false;
		// Registers an ISearch under the key "search" that supplies the search URL and does
		// nothing on a result itself.
		IntentBundle.add("search", new ISearch() {

			@Override
			public String getUrl() {
				return "https://www.tradeapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=mapSearch_app";
			}

			@Override
			public void search_action(String result, CodeActivity activity) {
			}
		});
		Intent intent = new Intent(this, SearchMainActivity.class);
		// The address extra puts SearchMainActivity in address mode.
		intent.putExtra("address", true);
		startActivity(intent);
	}
}
