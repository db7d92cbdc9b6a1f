/*
 * Lists the user's saved delivery addresses and lets the user pick one, edit one or add a new one.
 * initData sends the login name and MD5 password as request parameters. When either is empty, or
 * the returned list is empty, the add-address screen opens instead. Each row marks the address
 * whose auto_id equals the "autoId" extra. Tapping a row copies it into the application-wide
 * address and closes. The edit icon and the header's add button open ReceivingLocationAddActivity
 * with an Address passed through IntentBundle, then close this screen.
 */
package com.dalsanex.vc;

import static com.elt.framwork.view.screen.ScreenAdaptiveHelper.wdp;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.vo.Address;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class AddressListManagerActivity extends BaseActivity {

	List<Map<String, Object>> data;

	/**
	 * Compared with each row's auto_id to decide which row shows as checked.
	 */
	String autoId = "";

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.collect);
		initView();
	}

	private void initView() {
		initHeader();
		initList();

		// Set before initData starts, so rows rendered from the response already see the value.
		autoId = StringUtil.trimNull(getIntent().getStringExtra("autoId"));

		initData();
	}

	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		String id = getUser_2().getName();
		String pwd = getUser_2().getMd5_pwd();
		params.put("ID", id);
		params.put("PWD", pwd);
		// No request is made without both credentials; the add screen opens instead.
		if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(pwd)) {
			String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist" + params.toString();
			AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {

				@Override
				public void handler(GetModel result) {
					super.handler(result);

					// The first element of the response holds the address rows under "datalist".
					refresh_data((Map<String, Object>) result.getResult().get(0));
				}
			});
		} else {
			addressAdd();
		}
	}

	protected void refresh_data(Map<String, Object> map) {
		data = (List<Map<String, Object>>) map.get("datalist");
		// A non-empty list refills the adapter; an empty one opens the add screen, while this
		// screen stays open beneath it.
		if (data.size() > 0) {
			adapter.reloadData(data);
		}else {
			addressAdd();
		}
	}
	
	/**
	 * Passes a blank Address under "addressInfo", so the add screen starts empty and takes its
	 * heading from the "title" extra.
	 */
	private void addressAdd() {
		Intent intent = new Intent(this, ReceivingLocationAddActivity.class);
		intent.putExtra("title", getString(R.string.address_receiving));
		Address address = new Address();
		IntentBundle.add("addressInfo", address);
		startActivity(intent);
	}

	private void initList() {
		ListView collect_list = (ListView) id(R.id.collect_list).getView();
		collect_list.setBackgroundColor(Color.TRANSPARENT);
		collect_list.setCacheColorHint(Color.TRANSPARENT);
		collect_list.setDivider(getResources().getDrawable(R.drawable.white));
		collect_list.setAdapter(adapter);

	}

	/**
	 * As a field initializer it already exists when initList attaches it in init, before any data
	 * arrives.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view; the holder rides on the root
			// view's tag and is read back on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery q = inflate(R.layout.address_list_manager_item);
				// Every row is 21 wdp tall and fills the list's width.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, wdp * 21);
				holder.address_item = q.id(R.id.address_item) //
						.padding(wdp, wdp, wdp, wdp) //
						.params(params) //
						.getRoot();

				holder.check = (CheckBox) q.id(R.id.check) //
						.width(wdp * 5) //
						.height(wdp * 5) //
						.padding(wdp, 0, wdp, 0) //
						.getView();

				holder.editImg = (ImageView) q.id(R.id.editImg) //
						.width(wdp * 6) //
						.height(wdp * 6) //
						.padding(wdp, 0, wdp, 0) //
						.getView();

				holder.name = (TextView) q.id(R.id.name) //
						.padding(wdp * 5, wdp, wdp, 0) //
						.getView();

				holder.location = (TextView) q.id(R.id.location) //
						.padding(wdp * 5, wdp, wdp, 0) //
						.getView();

				holder.phone = (TextView) q.id(R.id.phone) //
						.padding(wdp * 5, wdp, wdp, wdp) //
						.getView();
				holder.address_item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All texts are set on every call, because a recycled row still shows the previous
			// item.
			holder.name.setText(getString(R.string.at_trading_area) + item.get("content_circle"));

			holder.location.setText(getString(R.string.location) + "：" + item.get("content_addr"));

			holder.phone.setText(item.get("content_name") + ":" + item.get("content_mobile"));

			String default_addr = "" + item.get("auto_id");

			// The check is set in both branches so that a reused row does not keep an old checked
			// state.
			if (autoId.equals(default_addr)) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			holder.address_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The choice is written into the application's shared address object, then the
					// screen closes.
					ApplicationInfor app = (ApplicationInfor) getApplication();
					app.getAddres().setAutoId("" + item.get("auto_id"));
					app.getAddres().setCircle("" + item.get("value"));
					app.getAddres().setCircleName("" + item.get("content_circle"));
					app.getAddres().setDetailAddress("" + item.get("content_addr"));
					app.getAddres().setName("" + item.get("content_name"));
					app.getAddres().setPhone("" + item.get("content_mobile"));

					finish();
				}
			});

			holder.editImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The edit screen receives a prefilled Address under "addressInfo"; this list
					// is finished, so it is not on the back stack behind that screen.
					Intent intent = new Intent(getApplication(), ReceivingLocationAddActivity.class);
					intent.putExtra("title", getString(R.string.edit_address_field));
					Address address = new Address();
					address.setAutoId("" + item.get("auto_id"));
					address.setCircle("" + item.get("value"));
					address.setCircleName("" + item.get("content_circle"));
					address.setDetailAddress("" + item.get("content_addr"));
					address.setName("" + item.get("content_name"));
					address.setPhone("" + item.get("content_mobile"));
					IntentBundle.add("addressInfo", address);
					startActivity(intent);
					finish();
				}
			});
			return holder.address_item;
		}
	};
	/**
	 * One holder is shared by every setConvertView call and is only valid during that call; the
	 * click listeners capture item, not holder.
	 */
	ViewHolder holder = null;

	/**
	 * Caches the row's child views so a recycled row skips the id lookups.
	 */
	private class ViewHolder {
		public View address_item;
		public CheckBox check;
		public ImageView editImg;
		public TextView name;
		public TextView location;
		public TextView phone;
	}

	/**
	 * The title comes from the "title" extra, and the right button opens the add screen.
	 */
	private void initHeader() {
		HeaderHelper.with(this) //
				.initLeftBut(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}) //
				.initTitleText(getIntent().getStringExtra("title"), null) //
				.initRightBut(getString(R.string.add), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getApplication(), ReceivingLocationAddActivity.class);
						// The add screen's heading is the add button's own text, which assumes
						// that button is a TextView.
						intent.putExtra("title", ((TextView) v).getText().toString());
						Address address = new Address();
						IntentBundle.add("addressInfo", address);
						startActivity(intent);
						finish();
					}
				});
	}

}
