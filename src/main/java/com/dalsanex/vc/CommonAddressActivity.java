/*
 * Lists the user's saved addresses and, when one is tapped, makes it the app's current delivery
 * address and trading area, then opens MainActivity. ListViewHelpter fetches the list from the
 * address-list URL, and the IDataAdapter takes the rows from "datalist" in the first result
 * element. Each tap writes to the application-wide objects on ApplicationInfor, so later screens
 * read the chosen address from there.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.inter.IDataAdapter;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.helper.TradeHelper;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class CommonAddressActivity extends BaseActivity {

	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {
		@Override
		public View setConvertView(int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and styles a row only when there is no view to recycle, then keeps its
			// holder in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery cq = inflate(R.layout.common_address_item);
				holder.item = cq.getView();
				initItemStyle(holder, cq);
				holder.item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The trading-area line is the label plus "content_circle", and the address line is
			// the label, a full-width colon and "content_addr".
			holder.shop_area.setText(getString(R.string.at_trading_area) + item.get("content_circle"));
			holder.address.setText(getString(R.string.location) + "：" + item.get("content_addr"));
			holder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the id, area name, area value, street address, contact name and
					// mobile number into the shared address object before leaving the screen.
					app.getAddres().setAutoId(item.get("auto_id") + "");
					app.getAddres().setCircleName(item.get("content_circle") + "");
					app.getAddres().setCircle(item.get("value") + "");
					app.getAddres().setDetailAddress(item.get("content_addr") + "");
					app.getAddres().setName(item.get("content_name") + "");
					app.getAddres().setPhone(item.get("content_mobile") + "");
					Intent intent = new Intent(CommonAddressActivity.this, MainActivity.class);
					// The "trade" extra is passed to MainActivity together with the shared trade
					// name and id.
					intent.putExtra("trade", true);
					app.getTrade().setTrade_name(item.get("content_circle") + "");
					app.getTrade().setTrade_id(item.get("value") + "");
					// The whole row map is passed to TradeHelper.initPoint, not just the fields
					// copied above.
					new TradeHelper(CommonAddressActivity.this).initPoint(item);
					startActivity(intent);
				}
			});

			return holder.item;
		}

		private void initItemStyle(ViewHolder holder, CodeQuery cq) {
			// The trading-area text has no bottom padding, so it sits close to the address line
			// below it.
			holder.shop_area = (TextView) cq.id(R.id.shop_area).padding(ConstantParams.search_text_changelist_item_padding,
					ConstantParams.search_text_changelist_item_padding, ConstantParams.search_text_changelist_item_padding, 0).getView();
			holder.address = (TextView) cq.id(R.id.address).padding(ConstantParams.search_text_changelist_item_padding,
					ConstantParams.search_text_changelist_item_padding, ConstantParams.search_text_changelist_item_padding,
					ConstantParams.search_text_changelist_item_padding).getView();
		}
	};

	/**
	 * Set in init before initView, so every click handler can use it.
	 */
	ApplicationInfor app;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.common_address);
		app = (ApplicationInfor) getApplication();
		initView();
	}

	private void initView() {
		initHeader();
		initList();
	}

	private void initList() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist"
				+ params.toString();
		ListViewHelpter.with(this, R.id.common_address_list).setAdapter(adapter).initData(url, new IDataAdapter() {

			@Override
			public List<Map<String, Object>> adapterData(List<Map<String, Object>> t) {
				// Only the first element of the response is read; its "datalist" becomes the
				// adapter's rows.
				return (List<Map<String, Object>>) t.get(0).get("datalist");
			}
		});
	}

	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getString(R.string.common_address), null).visitionRight(View.GONE);
	}

	private class ViewHolder {
		private View item;
		private TextView shop_area;
		private TextView address;
	}
}
